package kd.scmc.iscc.business;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.iscc.common.consts.CtApiUrlEnum;

/**
 * 跨租户OpenAPI调用工具
 * <p>
 * Posts a JSON body to an API path of another tenant. The tenant's API address is a setting: the
 * Java system property "iscc.ctapi.url.&lt;tenantId&gt;" holds its base URL (for example
 * http://127.0.0.1:8080), to which the path is appended. The account (data centre) goes in the
 * request header "accountId". The raw response body is returned for the caller to parse.
 * </p>
 */
public final class CtBotpApiUtils {

    private static final Log logger = LogFactory.getLog(CtBotpApiUtils.class);

    /** 目标租户接口地址配置项前缀 */
    private static final String URL_PROPERTY_PREFIX = "iscc.ctapi.url.";

    /** 账套请求头 */
    private static final String HEADER_ACCOUNT_ID = "accountId";

    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private static final int READ_TIMEOUT = 60 * 1000;

    private CtBotpApiUtils() {
    }

    /**
     * 调用目标租户的接口
     *
     * @param tenantId  目标租户
     * @param accountId 目标账套（数据中心）
     * @param api       接口
     * @param jsonBody  请求体（JSON）
     * @return 响应体；未配置地址或调用失败时为null
     */
    public static String post(String tenantId, String accountId, CtApiUrlEnum api, String jsonBody) {
        if (api == null) {
            logger.info("跨租户接口调用失败：接口为空");
            return null;
        }
        return post(tenantId, accountId, api.getUrl(), jsonBody);
    }

    /**
     * 调用目标租户的接口
     * <p>
     * Returns null when the tenant has no API address setting, when the call cannot be made, and
     * when the reply has an HTTP error status; each case is logged.
     * </p>
     *
     * @param tenantId  目标租户
     * @param accountId 目标账套（数据中心）
     * @param urlPath   接口路径，例如 /v2/iscc/getPrice
     * @param jsonBody  请求体（JSON）
     * @return 响应体；未配置地址或调用失败时为null
     */
    public static String post(String tenantId, String accountId, String urlPath, String jsonBody) {
        String baseUrl = tenantId == null ? null : System.getProperty(URL_PROPERTY_PREFIX + tenantId);
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            logger.info(String.format("跨租户接口调用失败：租户【%s】未配置接口地址（%s%s）", tenantId,
                    URL_PROPERTY_PREFIX, tenantId));
            return null;
        }
        String url = joinUrl(baseUrl.trim(), urlPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            if (accountId != null) {
                connection.setRequestProperty(HEADER_ACCOUNT_ID, accountId);
            }
            byte[] body = (jsonBody == null ? "" : jsonBody).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE) {
                String errorBody = readBody(connection.getErrorStream());
                logger.info(String.format("跨租户接口调用失败：%s 返回状态 %s，%s", url, status, errorBody));
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            logger.info(String.format("跨租户接口调用异常：%s，%s", url, e.getMessage()));
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Exactly one "/" is put between the base URL and the path.
     */
    private static String joinUrl(String baseUrl, String urlPath) {
        String path = urlPath == null ? "" : urlPath.trim();
        String base = baseUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path.isEmpty()) {
            return base;
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
