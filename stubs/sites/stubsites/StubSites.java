package stubsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stand-in for the search sites that the app scrapes and that can't be reached here
 * (hgsod.monster, zhongziso54.xyz and btsow.rest). An HTTPS server on 127.0.0.1:443, with the
 * key that tools/android-resources.sh makes and the test JVM trusts, answers their search pages
 * from stubs/sites/catalogue.tsv: every title that holds the keyword, in either case, in the
 * markup each site's page has. HGSOD lists all matches on one page; ZhongZiSo and BTSOW list
 * PAGE_SIZE a page and link the next page while there is one. Anything else answers 404. The
 * tests start it as their run's listener, the start by calling start().
 */
public final class StubSites extends RunListener {
    public static final int PAGE_SIZE = 5;
    private static final String HGSOD = "hgsod.monster";
    private static final String ZHONGZISO = "zhongziso54.xyz";
    private static final String BTSOW = "btsow.rest";

    private static HttpsServer sServer;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /**
     * Starts the server once; a server that this JVM already runs (loaded by another class loader)
     * is left as it is.
     */
    public static synchronized void start() throws Exception {
        if (sServer != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // JSSE sets up its TLS tables on the first engine; done now, before Robolectric puts
        // Conscrypt first among the security providers, which JSSE's tables can't be made with.
        ssl.createSSLEngine();
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StubSites::handle);
            server.start();
            sServer = server;
        } catch (BindException e) {
            // already serving in this JVM
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        String page = null;
        if (host.equals(HGSOD) && path.equals("/infolist.php") && uri.getRawQuery() != null
                && uri.getRawQuery().startsWith("q=")) {
            String keyword = URLDecoder.decode(uri.getRawQuery().substring(2).split("&")[0], StandardCharsets.UTF_8);
            page = hgsodPage(find(keyword));
        } else if (host.equals(ZHONGZISO) && path.matches("/list/[^/]+/[1-9]\\d{0,5}")) {
            String[] parts = path.split("/");
            String keyword = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
            page = zhongZiSoPage(keyword, find(keyword), Integer.parseInt(parts[3]));
        } else if (host.equals(BTSOW) && path.matches("/search/[^/]+(/page/[1-9]\\d{0,5})?")) {
            String[] parts = path.split("/");
            String keyword = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
            page = btsowPage(keyword, find(keyword), parts.length > 3 ? Integer.parseInt(parts[4]) : 1);
        }
        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The catalogue rows whose title holds the keyword: title, info hash, size, date.
     */
    static List<String[]> find(String keyword) throws IOException {
        String wanted = keyword.trim().toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/sites/catalogue.tsv"))) {
            String[] row = line.split("\t");
            if (!line.startsWith("#") && row.length == 4 && !wanted.isEmpty()
                    && row[0].toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(row);
            }
        }
        return found;
    }

    private static String magnet(String[] row) {
        return "magnet:?xt=urn:btih:" + row[1] + "&amp;dn=" + URLEncoder.encode(row[0], StandardCharsets.UTF_8);
    }

    private static String hgsodPage(List<String[]> rows) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"list-group\">");
        for (String[] row : rows) {
            html.append("<div class=\"list-group-item\"><a href=\"/info.php?h=").append(row[1]).append("\">")
                    .append(escape(row[0])).append("</a> <a href=\"").append(magnet(row))
                    .append("\">link</a> <small>").append(row[2]).append("</small></div>");
        }
        return html.append("</div></body></html>").toString();
    }

    private static String zhongZiSoPage(String keyword, List<String[]> rows, int page) {
        StringBuilder html = new StringBuilder("<html><body>");
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, rows.size()); i++) {
            String[] row = rows.get(i);
            html.append("<table class=\"table table-bordered table-striped\"><tr><td class=\"text-left\" colspan=\"3\">")
                    .append("<a href=\"/info/").append(row[1]).append("\">").append(escape(row[0])).append("</a></td></tr>")
                    .append("<tr><td>创建日期：<strong>").append(row[3]).append("</strong></td>")
                    .append("<td>大小：<strong>").append(row[2]).append("</strong></td>")
                    .append("<td class=\"ls-magnet\"><a href=\"").append(magnet(row)).append("\">磁力链接</a></td></tr></table>");
        }
        String listPath = "/list/" + pathSegment(keyword) + "/";
        html.append("<ul class=\"pagination\"><li class=\"active\"><a href=\"").append(listPath).append(page)
                .append("\">").append(page).append("</a></li>");
        if (from + PAGE_SIZE < rows.size()) {
            html.append("<li><a href=\"").append(listPath).append(page + 1).append("\">下一页</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String btsowPage(String keyword, List<String[]> rows, int page) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"data-list\">");
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, rows.size()); i++) {
            String[] row = rows.get(i);
            html.append("<div class=\"list-group-item\"><a href=\"/detail/").append(row[1]).append("\">")
                    .append(escape(row[0])).append("</a><a href=\"").append(magnet(row)).append("\"></a></div>");
        }
        html.append("</div><ul class=\"pagination\">");
        if (from + PAGE_SIZE < rows.size()) {
            html.append("<li><a href=\"/search/").append(pathSegment(keyword))
                    .append("/page/").append(page + 1).append("\">Next</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String pathSegment(String keyword) {
        return URLEncoder.encode(keyword, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
