// Stand-in for top.zibin.luban.CompressionPredicate (Luban, which no registry serves here); written from the app's
// callers, not the real thing. Says whether the image at a path should be compressed.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
