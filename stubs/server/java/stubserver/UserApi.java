// Stand-in for the app's backend (not the real server): accounts, logins, WeChat binding and addresses.
package stubserver;

import stubserver.BackendServer.ApiError;

class UserApi {

    static void register(BackendServer server) {
        server.on("/api/getUserLogin", UserApi::login);
        server.on("/api/getPhoneRegister", UserApi::phoneRegister);
        server.on("/api/updatePwd", UserApi::updatePwd);
        server.on("/api/getWxRegister", UserApi::wxRegister);
        server.on("/api/getBindWechat", UserApi::bindWechat);
        server.on("/api/getPhoneBindWechat", UserApi::phoneBindWechat);
        server.on("/api/addUserAddrInfo", UserApi::addUserAddrInfo);
    }

    /** phone, pwd -> the user with a new userToken; 30004 for an unknown phone or a wrong password. */
    static Object login(ApiCall c) {
        Store.User user = c.store.userByPhone(c.str("phone"));
        if (user == null || !user.pwd.equals(c.str("pwd"))) {
            throw new ApiError("30004");
        }
        c.store.newToken(user);
        return user;
    }

    /** phone, code, pwd, [recommendPhone] -> the new user; 30000 registered, 30002/30003 code. */
    static Object phoneRegister(ApiCall c) {
        String phone = c.need("phone");
        if (c.store.userByPhone(phone) != null) {
            throw new ApiError("30000");
        }
        c.store.checkCode(phone, c.str("code"));
        Store.User user = c.store.addUser(phone, c.need("pwd"));
        user.recommendPhone = c.str("recommendPhone");
        return user;
    }

    /** code, phone, pwd -> null; 30001 unknown phone, 30002/30003 code. */
    static Object updatePwd(ApiCall c) {
        Store.User user = c.store.userByPhone(c.str("phone"));
        if (user == null) {
            throw new ApiError("30001");
        }
        c.store.checkCode(user.phone, c.str("code"));
        user.pwd = c.need("pwd");
        return null;
    }

    /** WeChat first-time register: phone, code, pwd, headImg, nickName, openId, unionId -> the new, bound user. */
    static Object wxRegister(ApiCall c) {
        String phone = c.need("phone");
        String unionId = c.need("unionId");
        if (c.store.userByPhone(phone) != null) {
            throw new ApiError("30000");
        }
        if (c.store.userByUnionId(unionId) != null) {
            throw new ApiError("30005");
        }
        c.store.checkCode(phone, c.str("code"));
        Store.User user = c.store.addUser(phone, c.need("pwd"));
        c.store.bindWechat(user, unionId, c.str("openId"), c.str("nickName"), c.str("headImg"));
        return user;
    }

    /** WeChat login: unionId -> the bound user with a new userToken; 30004 when no user has it. */
    static Object bindWechat(ApiCall c) {
        Store.User user = c.store.userByUnionId(c.str("unionId"));
        if (user == null) {
            throw new ApiError("30004");
        }
        c.store.newToken(user);
        return user;
    }

    /** phone, unionId, headImg, nickName -> binds the WeChat account to the phone's user; 30005 when bound elsewhere. */
    static Object phoneBindWechat(ApiCall c) {
        Store.User user = c.store.userByPhone(c.str("phone"));
        if (user == null) {
            throw new ApiError("30001");
        }
        String unionId = c.need("unionId");
        Store.User bound = c.store.userByUnionId(unionId);
        if (bound != null && bound != user) {
            throw new ApiError("30005");
        }
        c.store.bindWechat(user, unionId, user.openId, c.str("nickName"), c.str("headImg"));
        return user;
    }

    /** userToken, proCityId, postCode, phone, name, isDefault, detail -> the new address id (text). */
    static Object addUserAddrInfo(ApiCall c) {
        Store.Address address = new Store.Address();
        address.owner = c.user();
        address.proCityId = c.num("proCityId", 0);
        if (c.store.region(address.proCityId) == null) {
            throw new ApiError("10002");
        }
        address.userAddressId = String.valueOf(c.store.nextId());
        address.postCode = c.str("postCode");
        address.phone = c.str("phone");
        address.name = c.str("name");
        address.isDefault = (int) c.num("isDefault", 0);
        address.detail = c.str("detail");
        c.store.addresses.add(address);
        return address.userAddressId;
    }
}
