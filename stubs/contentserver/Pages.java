/*
 * Stand-in for the app's content server, which cannot be had (see ContentServer).
 * The web pages the app opens in its WebViews: the article page, the register page and the
 * user's page. The last two talk to the app through its JS bridge "onclicklistener"
 * (registerSuccsee, login, changePassword, back; ui/activity/UserDealWebViewActivity).
 */
package contentserver;

import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class Pages {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.ofHours(8));

    private final Catalogue c;

    Pages(Catalogue c) {
        this.c = c;
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            switch (ch) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(ch);
            }
        }
        return b.toString();
    }

    /** A JavaScript string literal. */
    private static String js(String s) {
        return JSONObject.quote(s == null ? "" : s);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<!-- Stand-in page of the app's content server. -->\n"
                + "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}"
                + ".err{color:#c00}.meta{color:#888;font-size:small}"
                + "input{display:block;width:100%;margin:6px 0;padding:6px;box-sizing:border-box}"
                + "button{width:100%;padding:8px;margin-top:8px}</style>"
                + "</head><body>\n" + body + "\n</body></html>\n";
    }

    /** details.php?type=1&info_id= ; null when there is no such article. */
    String article(Map<String, String> q) {
        Catalogue.Info n = c.infos.get(q.get("info_id"));
        if (n == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(n.title)).append("</h2>\n");
        b.append("<p class=\"meta\">").append(esc(c.categories.getOrDefault(n.cate, "")))
                .append(" · ").append(TIME.format(Instant.ofEpochSecond(n.addTime))).append("</p>\n");
        if (n.activeBegin > 0) {
            b.append("<p class=\"meta\">活动时间：").append(TIME.format(Instant.ofEpochSecond(n.activeBegin)))
                    .append(" 至 ").append(TIME.format(Instant.ofEpochSecond(n.activeEnd))).append("</p>\n");
        }
        if (!n.boxPic.isEmpty()) {
            b.append("<p><img style=\"max-width:100%\" src=\"").append(esc(c.abs(n.boxPic))).append("\"></p>\n");
        }
        for (String para : n.body) {
            b.append("<p>").append(esc(para)).append("</p>\n");
        }
        Catalogue.Game g = c.games.get(n.gameId);
        if (g != null) {
            b.append("<p class=\"meta\">相关游戏：").append(esc(g.name)).append("</p>\n");
        }
        return page(n.title, b.toString());
    }

    /** login/zhuce_n.php: the form, or (when a username was sent) the account made and handed to the app. */
    String register(Map<String, String> q) {
        if (!q.containsKey("username")) {
            return registerForm(q, "", "");
        }
        String name = q.getOrDefault("username", "").trim();
        String pass = q.getOrDefault("password", "");
        if (name.isEmpty() || pass.isEmpty()) {
            return registerForm(q, name, "用户名和密码不能为空");
        }
        if (!pass.equals(q.getOrDefault("password2", pass))) {
            return registerForm(q, name, "两次输入的密码不一致");
        }
        Catalogue.User u = c.register(name, pass);
        if (u == null) {
            return registerForm(q, name, "该用户名已被注册");
        }
        return page("注册成功", "<p>注册成功，欢迎 " + esc(u.username) + "！</p>\n<script>"
                + "if (window.onclicklistener) { window.onclicklistener.registerSuccsee("
                + js(u.username) + ", " + js(u.password) + ", " + js(u.memberId) + "); }</script>");
    }

    private String registerForm(Map<String, String> q, String name, String error) {
        return page("注册", "<h3>注册账号</h3>\n"
                + (error.isEmpty() ? "" : "<p class=\"err\">" + esc(error) + "</p>\n")
                + "<form method=\"post\" action=\"zhuce_n.php\">"
                + "<input type=\"hidden\" name=\"type\" value=\"" + esc(q.getOrDefault("type", "1")) + "\">"
                + "<input type=\"hidden\" name=\"mac\" value=\"" + esc(q.getOrDefault("mac", "")) + "\">"
                + "<input name=\"username\" placeholder=\"用户名\" value=\"" + esc(name) + "\">"
                + "<input type=\"password\" name=\"password\" placeholder=\"密码\">"
                + "<input type=\"password\" name=\"password2\" placeholder=\"确认密码\">"
                + "<button type=\"submit\">注册</button></form>\n"
                + "<p><a href=\"javascript:window.onclicklistener.login()\">已有账号？去登录</a></p>");
    }

    /** personal.php?type=1&islogin=1&user_id= : the user's page, with a password change. */
    String personal(Map<String, String> q) {
        Catalogue.User u = "1".equals(q.get("islogin")) ? c.userById(q.get("user_id")) : null;
        if (u == null) {
            return page("个人中心", "<p>请先登录</p>\n"
                    + "<button onclick=\"window.onclicklistener.login()\">登录</button>");
        }
        String error = "";
        if ("password".equals(q.get("act"))) {
            String np = q.getOrDefault("new_password", "");
            if (!u.password.equals(q.getOrDefault("old_password", ""))) {
                error = "原密码错误";
            } else if (np.isEmpty()) {
                error = "新密码不能为空";
            } else if (!np.equals(q.getOrDefault("new_password2", np))) {
                error = "两次输入的密码不一致";
            } else {
                u.password = np;
                return page("密码已修改", "<p>密码已修改，请重新登录</p>\n<script>"
                        + "if (window.onclicklistener) { window.onclicklistener.changePassword(); }</script>");
            }
        }
        String self = esc("personal.php?type=1&islogin=1&user_id=" + u.memberId);
        return page("个人中心", "<h3>" + esc(u.truename) + "</h3>\n"
                + "<p>账号：" + esc(u.username) + "</p>\n"
                + "<p>积分：" + u.points + "</p>\n"
                + "<p>收藏的游戏：" + u.favs.size() + " 款　领取的礼包：" + u.gifts.size() + " 个</p>\n"
                + "<h4>修改密码</h4>\n"
                + (error.isEmpty() ? "" : "<p class=\"err\">" + esc(error) + "</p>\n")
                + "<form method=\"post\" action=\"" + self + "\">"
                + "<input type=\"hidden\" name=\"act\" value=\"password\">"
                + "<input type=\"password\" name=\"old_password\" placeholder=\"原密码\">"
                + "<input type=\"password\" name=\"new_password\" placeholder=\"新密码\">"
                + "<input type=\"password\" name=\"new_password2\" placeholder=\"确认新密码\">"
                + "<button type=\"submit\">确认修改</button></form>\n"
                + "<p><a href=\"javascript:window.onclicklistener.back()\">返回</a></p>");
    }
}
