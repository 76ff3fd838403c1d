// Stand-in for the game's server behind http://www.game-server.example/web/service.php: users in memory.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    public static final String[] WORDS = {"Zero!", "Cleared!", "Boom!"};
    private static final HashMap<String, JSONObject> users = new HashMap<>();

    public static HttpServer start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web/service.php", exchange -> {
            String reply;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                reply = "{\"code\": \"0\", \"message\": \"OK\", \"result\": " + answer(request) + "}";
            } catch (JSONException e) {
                reply = "{\"code\": \"1\", \"message\": " + JSONObject.quote(e.getMessage()) + "}";
            }
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static JSONObject answer(JSONObject request) throws JSONException {
        String command = request.getString("command");
        if (command.equals("listBoxZero")) {
            JSONArray list = new JSONArray();
            for (String word : WORDS) {
                list.put(new JSONObject().put("BoxZeroText", word));
            }
            return new JSONObject().put("boxzerolist", list);
        }
        String email = request.optString("email");
        if (email.isEmpty()) {
            throw new JSONException("email is missing");
        }
        JSONObject user = users.get(email);
        if (user == null) {
            users.put(email, user = new JSONObject().put("userBoxLevel", 1).put("userNumLevel", 1).put("userNumCount", 0));
        }
        if (command.equals("updateBoxZero")) {
            for (String field : new String[] {"userBoxLevel", "userNumLevel", "userNumCount"}) {
                user.put(field, request.getInt(field));
            }
        }
        return user;
    }
}
