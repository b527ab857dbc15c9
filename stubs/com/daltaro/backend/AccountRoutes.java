// Stand-in for the backend's account edit: stores name, location, tagline and avatar picture into
// the signed-in user of the data and answers the updated account. Avatars are served unsigned
// under /pictures/avatars/.
package com.daltaro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubBackend backend) {
        Map<String, byte[]> avatars = new ConcurrentHashMap<>();
        backend.route("POST", "/api/account/update", call -> {
            JSONObject user = backend.user(call.userId);
            if (user == null) {
                throw new StubBackend.Failure(404);
            }
            for (String key : new String[]{"name", "profile_location", "profile_tagline"}) {
                if (call.param(key) != null) {
                    user.put(key, call.param(key));
                }
            }
            byte[] avatar = call.files.get("avatar");
            if (avatar != null) {
                String id = call.userId + "-" + avatars.size();
                avatars.put(id, avatar);
                BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(avatar));
                JSONObject asset = new JSONObject().put("image_url", backend.getUrl() + "/pictures/avatars/" + id)
                        .put("width", image == null ? 0 : image.getWidth()).put("height", image == null ? 0 : image.getHeight());
                user.put("preview", new JSONObject().put("media", new JSONObject().put("assets", new JSONArray().put(asset))));
            }
            return user;
        });
        backend.route("GET", "/pictures/avatars/", call -> {
            byte[] avatar = avatars.get(call.path.substring("/pictures/avatars/".length()));
            if (avatar == null) {
                throw new StubBackend.Failure(404);
            }
            return avatar;
        });
    }
}
