// Stand-in for the app's backend, which can't be had here: the REST calls of com.privoza.endpoint
// (templates, app update, policies, live streaming), file upload and download, and the push
// server that com.jalvinor.push.client speaks to, all on one port of 127.0.0.1. It serves only what
// is put in it (putTemplate, putAppVersion, putLive, ...) plus a small data set made at start.
// Start it from a test with new StubServer().start(port), or from the command line (main).
package com.privoza.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvinor.push.codec.PushAckMessage;
import com.jalvinor.push.codec.PushAckPayload;
import com.jalvinor.push.codec.PushBindPayload;
import com.jalvinor.push.codec.PushCommand;
import com.jalvinor.push.codec.PushConnectPayload;
import com.jalvinor.push.codec.PushDisconnPayload;
import com.jalvinor.push.codec.PushJsonDecoder;
import com.jalvinor.push.codec.PushJsonEncoder;
import com.jalvinor.push.codec.PushKickMessage;
import com.jalvinor.push.codec.PushMessage;
import com.jalvinor.push.codec.PushPongMessage;
import com.jalvinor.push.codec.PushPublishMessage;
import com.jalvinor.push.codec.PushSubscribePayload;
import com.jalvinor.push.codec.util.JsonUtils;
import com.jalvinor.push.common.PushType;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.AttributeKey;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /**
     * The default data set made at start: a user token, a live that has begun, a template newer
     * than the one bundled in the app, the app's own version.
     */
    public static final String DEFAULT_TOKEN = "stub-token";
    public static final String DEFAULT_LIVE_ID = "1";
    public static final String DEFAULT_TEMPLATE_TAG = "2024-01-01_00-00-00_000";

    /**
     * The page-level message type of a new danmaku, and the topic of a live's page-level messages
     * (the app subscribes with the live id in place of the user id).
     */
    public static final String EVENT_DANMAKU_ADD = "eventname.live.subtitle.add";

    public static String userTopic(String userId) {
        return "/user/" + userId + "/topic/push/message";
    }

    private static final Pattern LIVE_PATH = Pattern.compile("/jiaoyu/api/v1/live-streaming/([^/]+)(/.*)?");
    private static final String FILE_PATH = "/dfs/api/v2/file";
    private static final AttributeKey<Device> DEVICE = AttributeKey.valueOf("device");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // 数据: every map below is guarded by this
    private final TreeMap<String, byte[]> templates = new TreeMap<>();
    private final TreeMap<Integer, AppVersion> appVersions = new TreeMap<>();
    private String serviceAgreement;
    private String privatePolicy;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Live> lives = new HashMap<>();
    private final Map<String, List<JsonObject>> danmakus = new HashMap<>();
    private final Map<String, Set<String>> viewRecords = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();

    // 推送: devices by deviceId; a device keeps its alias and topics across its connections
    private final Map<String, Device> devices = new HashMap<>();
    private final Set<Integer> acked = new HashSet<>();
    private int messageId = 0;

    private int port;
    private EventLoopGroup group;
    private Channel serverChannel;

    public StubServer() {
        long now = System.currentTimeMillis();
        putUser(DEFAULT_TOKEN, "主播");

        Live live = new Live();
        live.id = DEFAULT_LIVE_ID;
        live.planStartDate = now;
        live.anchorUsername = "主播";
        live.organizationName = "示例学校";
        live.avatar = putFile("image/png", avatarPng());
        live.desktopPublishUrl = "rtmp://127.0.0.1/live/" + DEFAULT_LIVE_ID;
        putLive(live);

        Map<String, byte[]> template = new LinkedHashMap<>();
        template.put("education.html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>education</title></head>"
                + "<body><p>" + DEFAULT_TEMPLATE_TAG + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        putTemplate(DEFAULT_TEMPLATE_TAG, template);

        putAppVersion(10030, "1.0.30", Collections.singletonList("当前版本"), "privoza-1.0.30.apk",
                "stand-in apk 1.0.30".getBytes(StandardCharsets.UTF_8));

        putPolicies("<p>服务协议</p>", "<p>隐私政策</p>");
    }

    // ---- data put in by a test or by main ----

    public synchronized void putUser(String token, String username) {
        users.put(token, username);
    }

    /**
     * Files are the part of a template layout under dist_&lt;tag&gt;/, e.g. "education.html".
     */
    public synchronized void putTemplate(String dateTag, Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry("dist_" + dateTag + "/" + file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        templates.put(dateTag, out.toByteArray());
    }

    /**
     * The APK is kept as a file; the newest version points downloadUrl at it.
     */
    public synchronized void putAppVersion(int versionCode, String versionName, List<String> releaseLogs, String apkName, byte[] apk) {
        AppVersion version = new AppVersion();
        version.versionCode = versionCode;
        version.versionName = versionName;
        version.releaseLogs = new ArrayList<>(releaseLogs);
        version.apkName = apkName;
        version.md5 = md5Hex(apk);
        version.fileId = putFile("application/vnd.android.package-archive", apk);
        appVersions.put(versionCode, version);
    }

    public synchronized void putPolicies(String serviceAgreement, String privatePolicy) {
        this.serviceAgreement = serviceAgreement;
        this.privatePolicy = privatePolicy;
    }

    public synchronized void putLive(Live live) {
        lives.put(live.id, live);
        danmakus.putIfAbsent(live.id, new ArrayList<>());
        viewRecords.putIfAbsent(live.id, new HashSet<>());
    }

    public synchronized Live live(String id) {
        return lives.get(id);
    }

    /**
     * A viewer has watched the live; each viewer counts once.
     */
    public synchronized void addViewRecord(String liveId, String viewer) {
        viewRecords.get(liveId).add(viewer);
    }

    public synchronized List<JsonObject> danmakus(String liveId) {
        return new ArrayList<>(danmakus.get(liveId));
    }

    /**
     * Returns the id that FILE_DOWNLOAD_BASE_URL + id downloads.
     */
    public synchronized String putFile(String contentType, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new StoredFile(contentType, bytes));
        return id;
    }

    public synchronized byte[] file(String id) {
        StoredFile file = files.get(id);
        return file == null ? null : file.bytes;
    }

    // ---- push ----

    /**
     * Sends message to the connections subscribed to topic and to those bound to user X when the
     * topic is /user/X/...; returns the messageId the clients ack.
     */
    public synchronized int publish(String topic, com.jalvinor.push.common.PushMessage message) {
        int id = ++messageId;
        String content = JsonUtils.toJSONString(message);
        for (Device device : devices.values()) {
            if (device.channel != null && device.receives(topic)) {
                PushPublishMessage publish = new PushPublishMessage(id, topic);
                publish.getPayload().setContent(content);
                device.channel.writeAndFlush(publish);
            }
        }
        return id;
    }

    public int publishToUser(String userId, com.jalvinor.push.common.PushMessage message) {
        return publish(userTopic(userId), message);
    }

    /**
     * Publishes a page-level message {"type": type, "data": data} as a PushType.Message.
     */
    public int publishEvent(String topic, String type, Object data) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("data", data);
        return publish(topic, new com.jalvinor.push.common.PushMessage(PushType.Message, gson.toJson(event), null, null));
    }

    public synchronized boolean acked(int messageId) {
        return acked.contains(messageId);
    }

    /**
     * How many connected devices a publish to topic reaches now.
     */
    public synchronized int subscribers(String topic) {
        int count = 0;
        for (Device device : devices.values()) {
            if (device.channel != null && device.receives(topic)) {
                count++;
            }
        }
        return count;
    }

    // ---- start and stop ----

    public StubServer start(int port) throws InterruptedException {
        this.port = port;
        group = new NioEventLoopGroup(2);
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Requests for /push upgrade to WebSocket and carry push frames; all
                        // others reach Handler as whole HTTP requests.
                        ch.pipeline().addLast(
                                new HttpServerCodec(),
                                new HttpObjectAggregator(64 * 1024 * 1024),
                                new WebSocketServerProtocolHandler("/push", null, true),
                                PushJsonEncoder.INSTANCE,
                                PushJsonDecoder.INSTANCE,
                                new Handler());
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
        return this;
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            group.shutdownGracefully(0, 2, TimeUnit.SECONDS).syncUninterruptibly();
            serverChannel = null;
        }
    }

    /**
     * mvn -B -Pstubs test-compile exec:java -Dexec.classpathScope=test
     * -Dexec.mainClass=com.privoza.stubserver.StubServer [-Dexec.args=PORT]
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = new StubServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/ and ws://127.0.0.1:" + port + "/push");
        server.serverChannel.closeFuture().sync();
    }

    // ---- HTTP ----

    private synchronized FullHttpResponse http(FullHttpRequest req) {
        QueryStringDecoder query = new QueryStringDecoder(req.uri());
        String path = query.path();
        HttpMethod method = req.method();

        if (method == HttpMethod.GET && path.equals("/api/v3/cms/edu_mobile/tpl/files/md5")) {
            if (templates.isEmpty()) {
                return result(404, "没有模版", null);
            }
            Map<String, String> info = new LinkedHashMap<>();
            // templates is a TreeMap keyed by date tag, so lastKey is the greatest tag in string
            // order: with the default tag and a put "2024-02-01_00-00-00_000", the latter is
            // reported, with the MD5 of its zip bytes.
            info.put("dateTag", templates.lastKey());
            info.put("md5", md5Hex(templates.lastEntry().getValue()));
            return result(0, "success", info);
        }
        if (method == HttpMethod.GET && path.equals("/api/v3/cms/edu_mobile/tpl/download")) {
            String dateTag = param(query, "dateTag");
            byte[] zip = dateTag == null ? null : templates.get(dateTag);
            if (zip == null) {
                return status(HttpResponseStatus.NOT_FOUND);
            }
            FullHttpResponse response = bytes("application/zip", zip);
            response.headers().set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=" + dateTag + ".zip");
            return response;
        }
        if (method == HttpMethod.GET && path.equals("/api/v3/platform/version")) {
            if (appVersions.isEmpty()) {
                return status(HttpResponseStatus.NOT_FOUND);
            }
            // appVersions is keyed by versionCode, so the highest code wins, e.g. a put 10031 is
            // served over the default 10030.
            AppVersion version = appVersions.lastEntry().getValue();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("versionCode", version.versionCode);
            info.put("versionName", version.versionName);
            info.put("releaseLogs", version.releaseLogs);
            info.put("downloadUrl", "http://127.0.0.1:" + port + FILE_PATH + "/" + version.fileId);
            info.put("apkName", version.apkName);
            info.put("md5", version.md5);
            return json(gson.toJson(info));
        }
        if (method == HttpMethod.GET && path.equals("/jiaoyu/api/v1/cmm/system-settings/values/serviceAgreement")) {
            return result(0, "success", Collections.singletonMap("serviceAgreement", serviceAgreement));
        }
        if (method == HttpMethod.GET && path.equals("/jiaoyu/api/v1/cmm/system-settings/values/privatePolicy")) {
            return result(0, "success", Collections.singletonMap("privatePolicy", privatePolicy));
        }
        if (method == HttpMethod.POST && path.equals(FILE_PATH)) {
            return upload(req);
        }
        if (method == HttpMethod.GET && path.startsWith(FILE_PATH + "/")) {
            StoredFile file = files.get(path.substring(FILE_PATH.length() + 1));
            return file == null ? status(HttpResponseStatus.NOT_FOUND) : bytes(file.contentType, file.bytes);
        }
        if (method == HttpMethod.POST && path.equals("/push/publish")) {
            String topic = param(query, "topic");
            if (topic == null) {
                return result(400, "缺少topic", null);
            }
            com.jalvinor.push.common.PushMessage message = JsonUtils.strToObj(
                    req.content().toString(StandardCharsets.UTF_8), com.jalvinor.push.common.PushMessage.class);
            return result(0, "success", publish(topic, message));
        }
        Matcher m = LIVE_PATH.matcher(path);
        if (m.matches()) {
            return live(req, query, m.group(1), m.group(2) == null ? "" : m.group(2));
        }
        return status(HttpResponseStatus.NOT_FOUND);
    }

    private FullHttpResponse live(FullHttpRequest req, QueryStringDecoder query, String id, String action) {
        String username = users.get(req.headers().get(HttpHeaderNames.AUTHORIZATION));
        if (username == null) {
            return result(401, "未登录或登录已过期", null);
        }
        Live live = lives.get(id);
        if (live == null) {
            return result(404, "直播不存在", null);
        }
        HttpMethod method = req.method();
        if (method == HttpMethod.GET && action.isEmpty()) {
            // Finished takes precedence over the clock. A live not ended whose planStartDate is
            // still ahead gives beginning false and "NotStarted"; once the clock passes it,
            // "Living"; after POST /end, "Finished" with beginning true.
            live.beginning = live.finished || System.currentTimeMillis() >= live.planStartDate;
            live.liveStatus = live.finished ? "Finished" : live.beginning ? "Living" : "NotStarted";
            return result(0, "success", live);
        }
        if (method == HttpMethod.PUT && action.equals("/spend-time")) {
            live.spendTime = body(req).get("spendTime").getAsLong();
            return result(0, "success", null);
        }
        if (method == HttpMethod.POST && action.equals("/end")) {
            live.finished = true;
            return result(0, "success", null);
        }
        if (method == HttpMethod.POST && action.equals("/subtitle")) {
            JsonObject danmaku = body(req);
            danmaku.addProperty("liveId", id);
            danmaku.addProperty("viewerName", username);
            if (!danmaku.has("subtitle")) {
                danmaku.add("subtitle", danmaku.get("content"));
            }
            danmakus.get(id).add(danmaku);
            // The topic is built from the live id, so devices subscribed to
            // "/user/1/topic/push/message" or bound with alias "1" receive the danmaku.
            publishEvent(userTopic(id), EVENT_DANMAKU_ADD, danmaku);
            return result(0, "success", null);
        }
        if (method == HttpMethod.GET && action.equals("/subtitle")) {
            String startTime = param(query, "startTime");
            String endTime = param(query, "endTime");
            String len = param(query, "len");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject danmaku : danmakus.get(id)) {
                long timestamp = danmaku.get("videoTimestamp").getAsLong();
                if ((startTime == null || timestamp >= Long.parseLong(startTime))
                        && (endTime == null || timestamp <= Long.parseLong(endTime))) {
                    list.add(danmaku);
                }
            }
            list.sort(Comparator.comparingLong(d -> d.get("videoTimestamp").getAsLong()));
            // The latest len of the window, oldest first.
            int limit = len == null ? list.size() : Integer.parseInt(len);
            // With 5 danmakus in the window and len=2 this is subList(3, 5), the two latest; a len
            // above the size makes the start negative, which max clamps to 0, so all are returned.
            return result(0, "success", list.subList(Math.max(0, list.size() - limit), list.size()));
        }
        if (method == HttpMethod.GET && action.equals("/view-record/count")) {
            return result(0, "success", viewRecords.get(id).size());
        }
        return status(HttpResponseStatus.NOT_FOUND);
    }

    /**
     * Multipart with a part named "file"; the result's data is the new file id.
     */
    private FullHttpResponse upload(FullHttpRequest req) {
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
        try {
            InterfaceHttpData data = decoder.getBodyHttpData("file");
            if (!(data instanceof FileUpload)) {
                return result(400, "没有文件", null);
            }
            FileUpload upload = (FileUpload) data;
            return result(0, "success", putFile(upload.getContentType(), upload.get()));
        } catch (IOException e) {
            return result(500, e.getMessage(), null);
        } finally {
            decoder.destroy();
        }
    }

    private static String param(QueryStringDecoder query, String name) {
        List<String> values = query.parameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static JsonObject body(FullHttpRequest req) {
        JsonElement body = JsonParser.parseString(req.content().toString(StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /**
     * The app's envelope {"code":0,"msg":...,"data":...}; code 0 is success.
     */
    private FullHttpResponse result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return json(gson.toJson(result));
    }

    private static FullHttpResponse json(String json) {
        return bytes("application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static FullHttpResponse bytes(String contentType, byte[] bytes) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(bytes));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType);
        return response;
    }

    private static FullHttpResponse status(HttpResponseStatus status) {
        return new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.EMPTY_BUFFER);
    }

    // ---- push frames ----

    private synchronized void push(Channel channel, PushMessage<?> msg) {
        PushCommand cmd = msg.getHeader().getCmd();
        Device device = channel.attr(DEVICE).get();
        if (cmd == PushCommand.CONNECT) {
            String deviceId = ((PushConnectPayload) msg.getPayload()).getDeviceId();
            if (deviceId == null || deviceId.isEmpty()) {
                channel.writeAndFlush(PushAckMessage.createError(PushCommand.CONNECT, PushAckPayload.CODE_ERR_DEVICE_ID))
                        .addListener(ChannelFutureListener.CLOSE);
                return;
            }
            // Devices are keyed by deviceId and outlive their connections, so a reconnect with the
            // same id keeps the alias and topics set earlier.
            device = devices.computeIfAbsent(deviceId, Device::new);
            // 同一设备的新连接踢掉旧连接
            if (device.channel != null && device.channel != channel) {
                device.channel.writeAndFlush(PushKickMessage.INSTANCE).addListener(ChannelFutureListener.CLOSE);
            }
            device.channel = channel;
            channel.attr(DEVICE).set(device);
            channel.writeAndFlush(PushAckMessage.createOK(PushCommand.CONNECT));
            return;
        }
        if (device == null) {
            channel.writeAndFlush(PushAckMessage.createError(cmd, PushAckPayload.CODE_ERR_NO_CONNECTION));
            return;
        }
        switch (cmd) {
            case BIND:
                device.alias = ((PushBindPayload) msg.getPayload()).getAlias();
                channel.writeAndFlush(PushAckMessage.createOK(PushCommand.BIND));
                break;
            case UNBIND:
                device.alias = null;
                channel.writeAndFlush(PushAckMessage.createOK(PushCommand.UNBIND));
                break;
            case SUBSCRIBE: {
                PushSubscribePayload payload = (PushSubscribePayload) msg.getPayload();
                device.topics.addAll(Arrays.asList(payload.getTopics()));
                channel.writeAndFlush(PushAckMessage.createOK(PushCommand.SUBSCRIBE, payload.getMessageId()));
                break;
            }
            case UNSUBSCRIBE: {
                PushSubscribePayload payload = (PushSubscribePayload) msg.getPayload();
                device.topics.removeAll(Arrays.asList(payload.getTopics()));
                channel.writeAndFlush(PushAckMessage.createOK(PushCommand.UNSUBSCRIBE, payload.getMessageId()));
                break;
            }
            case PING:
                channel.writeAndFlush(PushPongMessage.INSTANCE);
                break;
            case ACK: {
                PushAckPayload payload = (PushAckPayload) msg.getPayload();
                if (payload.getAck() == PushCommand.PUBLISH && payload.getCode() == PushAckPayload.CODE_OK) {
                    acked.add(payload.getMessageId());
                }
                break;
            }
            case DISCONNECT:
                // force 同时删除设备
                if (((PushDisconnPayload) msg.getPayload()).isForce()) {
                    devices.remove(device.deviceId);
                }
                channel.close();
                break;
            default:
                break;
        }
    }

    private synchronized void closed(Channel channel) {
        Device device = channel.attr(DEVICE).get();
        // The identity check keeps the close of a kicked older connection from clearing the
        // channel of the newer one that replaced it.
        if (device != null && device.channel == channel) {
            device.channel = null;
        }
    }

    private class Handler extends SimpleChannelInboundHandler<Object> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof PushMessage) {
                push(ctx.channel(), (PushMessage<?>) msg);
            } else if (msg instanceof FullHttpRequest) {
                FullHttpRequest req = (FullHttpRequest) msg;
                FullHttpResponse response = http(req);
                HttpUtil.setContentLength(response, response.content().readableBytes());
                if (HttpUtil.isKeepAlive(req)) {
                    response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
                    ctx.writeAndFlush(response);
                } else {
                    ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            closed(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
        }
    }

    // ---- records ----

    /**
     * A live as the app reads it; beginning and liveStatus are set from the clock when served.
     */
    public static class Live {
        public String id;
        public String liveStatus;
        public long planStartDate;
        public String anchorUsername;
        public String organizationName;
        public String avatar;
        public String desktopPublishUrl;
        public long spendTime;
        public boolean beginning;
        public boolean finished;
    }

    private static class AppVersion {
        int versionCode;
        String versionName;
        List<String> releaseLogs;
        String apkName;
        String md5;
        String fileId;
    }

    private static class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static class Device {
        final String deviceId;
        String alias;
        final Set<String> topics = new HashSet<>();
        Channel channel;

        Device(String deviceId) {
            this.deviceId = deviceId;
        }

        boolean receives(String topic) {
            // The alias match needs the slash after it: alias "u1" receives
            // "/user/u1/topic/push/message" but not "/user/u10/topic/push/message".
            return topics.contains(topic) || (alias != null && topic.startsWith("/user/" + alias + "/"));
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] avatarPng() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
