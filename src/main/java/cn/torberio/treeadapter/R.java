package cn.torberio.treeadapter;

public final class R {
}
