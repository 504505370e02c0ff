// Stand-in for the app's backend (not the real server): a plain WeChat sign-in stand-in answering WeChat's
// two web calls in WeChat's own format (no envelope). Everything is computed from the authorization code,
// so the same code is always the same WeChat user. Also serves that user's avatar (a solid-colour square).
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WxApi {

    static void register(BackendServer server) {
        server.onPrefix("/sns/oauth2/access_token", WxApi::accessToken);
        server.onPrefix("/sns/userinfo", WxApi::userInfo);
        server.onPrefix("/headimg/", WxApi::headImg);
    }

    /** The openid WeChat gives for this authorization code. */
    public static String openIdFor(String code) {
        return "oWx" + Store.md5("openid:" + code).substring(0, 25);
    }

    /** The unionid WeChat gives for this authorization code. */
    public static String unionIdFor(String code) {
        return "uWx" + Store.md5("unionid:" + code).substring(0, 25);
    }

    /** appid, secret, code, grant_type -> {access_token, expires_in, refresh_token, openid, scope, unionid}. */
    static void accessToken(ApiCall c) throws Exception {
        String code = c.str("code");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (code == null || code.isEmpty()) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
        } else {
            String token = "AT" + Store.md5(code + "|" + c.store.nextId());
            c.store.wxTokens.put(token, code);
            reply.put("access_token", token);
            reply.put("expires_in", 7200);
            reply.put("refresh_token", "RT" + Store.md5(token));
            reply.put("openid", openIdFor(code));
            reply.put("scope", "snsapi_userinfo");
            reply.put("unionid", unionIdFor(code));
        }
        c.sendJson(reply);
    }

    /** access_token, openid -> {openid, nickname, sex, province, city, country, headimgurl, unionid}. */
    static void userInfo(ApiCall c) throws Exception {
        String code = c.store.wxTokens.get(c.str("access_token"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (code == null || !openIdFor(code).equals(c.str("openid"))) {
            reply.put("errcode", 40001);
            reply.put("errmsg", "invalid credential, access_token is invalid or not latest");
            c.sendJson(reply);
            return;
        }
        String hash = Store.md5("user:" + code);
        int n = Integer.parseInt(hash.substring(0, 4), 16);
        List<Store.ProCity> provinces = new ArrayList<>();
        for (Store.ProCity region : c.store.regions) {
            if (region.level == 1) {
                provinces.add(region);
            }
        }
        Store.ProCity province = provinces.get(n % provinces.size());
        String city = "";
        for (Store.ProCity region : c.store.regions) {
            if (region.parentId == province.proCityId && city.isEmpty()) {
                city = region.name;
            }
        }
        reply.put("openid", openIdFor(code));
        reply.put("nickname", "微信用户" + hash.substring(0, 4));
        reply.put("sex", n % 2 + 1);
        reply.put("province", province.name);
        reply.put("city", city);
        reply.put("country", "中国");
        reply.put("headimgurl", "https://wx.qlogo.example/headimg/" + unionIdFor(code) + ".png");
        reply.put("unionid", unionIdFor(code));
        c.sendJson(reply);
    }

    /** GET /headimg/<unionid>.png -> a 64x64 square in a colour taken from the name. */
    static void headImg(ApiCall c) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(Store.md5(c.path).substring(0, 6), 16)).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        c.send(200, "image/png", png.toByteArray());
    }
}
