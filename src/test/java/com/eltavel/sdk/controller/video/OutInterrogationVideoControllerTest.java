/*
 * Drives the video endpoints through MockMvc against a full application context and the configured
 * Redis. A JDK HttpServer on a loopback port answers as the outpatient service and logs every
 * request it gets into a shared queue. Each test clears that queue, then polls it to see exactly
 * what the Feign client sent, or that nothing was sent. Tests seed or delete room keys in Redis
 * directly to control which callbacks can resolve an outpatient number.
 */
package com.eltavel.sdk.controller.video;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.sun.net.httpserver.HttpServer;

import feign.FeignException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class OutInterrogationVideoControllerTest {

    /** What reaches the loopback outpatient service: path, tenantId header and body of each call. */
    private static final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    /**
     * Created in a static initializer so its port is known before the Spring context reads the
     * dynamic property below. Port 0 lets the OS pick a free port.
     */
    private static final HttpServer outpatientService;

    static {
        try {
            outpatientService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            // A static initializer can't throw the checked IOException, so it is rethrown
            // unchecked and the class fails to load.
            throw new IllegalStateException(e);
        }
        // One handler serves every path. It records the call, then returns the same JSON body
        // listing task t1, and only the status code varies.
        outpatientService.createContext("/", exchange -> {
            String call = exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("tenantId")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            calls.add(call);
            byte[] answer = "{\"code\":200,\"data\":[{\"taskId\":\"t1\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // the outpatient service refuses the recording of task "lost"
            exchange.sendResponseHeaders(call.contains("\"taskId\":\"lost\"") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        outpatientService.start();
    }

    @DynamicPropertySource
    static void outpatientServiceUrl(DynamicPropertyRegistry registry) {
        registry.add("outpatient-service.url", () -> "http://127.0.0.1:" + outpatientService.getAddress().getPort());
    }

    /** A recording callback: event type, room, task and user; each test signs its bodies with literal signs. */
    private static final String CALLBACK = "{\"EventType\":%s,\"EventInfo\":{\"RoomId\":\"%s\",\"TaskId\":\"%s\","
            + "\"Payload\":{\"Status\":0,\"TencentVod\":{\"UserId\":\"%s\",\"FileId\":\"f\",\"VideoUrl\":\"u\"}}}}";

    /**
     * The tests expect a callback with this user id to be forwarded with videoType "0", and one
     * with user id "d1" to be forwarded with videoType "1".
     */
    private static final String ID_CARD = "11010519491231002X";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    @BeforeEach
    void clearCalls() {
        // The queue is static and outlives each test, so without clearing it a leftover call could
        // be polled as this test's result.
        calls.clear();
    }

    @Test
    void redisVideoCachesOutpatientNoOfRoom() throws Exception {
        mockMvc.perform(post("/outInterrogationVideo/redisVideo").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"roomId\":\"1001\",\"outpatientNo\":\"MZ001\"}"))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(redisTemplate.opsForValue().get("video:VIDEO_1001")).isEqualTo("MZ001");
        // getExpire answers in seconds and gives -1 for no expiry or -2 for a missing key, so the
        // lower bound of 1 also proves a timeout was set.
        assertThat(redisTemplate.getExpire("video:VIDEO_1001")).isBetween(1L, 600L);
    }

    @Test
    void queryVideoListAsksOutpatientService() throws Exception {
        mockMvc.perform(post("/outInterrogationVideo/queryVideoList").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"outpatientNo\":\"MZ001\"}"))
                .andExpect(jsonPath("$.data[0].taskId").value("t1"));
        // The header reads tenant 1 although the request names no tenant, so the forwarding side
        // supplies it.
        assertThat(calls.poll(5, TimeUnit.SECONDS))
                .startsWith("/outInterrogationVideo/queryVideoList 1 {")
                .contains("\"outpatientNo\":\"MZ001\"");
    }

    @Test
    void notifyHandsSignedRecordingOnToOutpatientService() throws Exception {
        // Seeds the room-to-outpatient mapping that the callback looks up. The outpatientNo MZ002
        // in the forwarded body comes from here, not from the callback.
        redisTemplate.opsForValue().set("video:VIDEO_1002", "MZ002");
        postNotify(CALLBACK.formatted("311", "1002", "t1", ID_CARD), "+xWlRihnRPFYURATouhh0S4BLUdFuV5NzJbIxqbLfzw=");
        assertThat(calls.poll(5, TimeUnit.SECONDS)).isEqualTo(added("t1", "0"));
        postNotify(CALLBACK.formatted("311", "1002", "t2", "d1"), "iHRzd3m5jTqloGZfG6eN1q9DFT15a5tGCduAUPH5Nn8=");
        assertThat(calls.poll(5, TimeUnit.SECONDS)).isEqualTo(added("t2", "1"));
    }

    @Test
    void notifyFailsWhenOutpatientServiceRefusesRecording() {
        redisTemplate.opsForValue().set("video:VIDEO_1002", "MZ002");
        // The 500 answer makes Feign throw, and MockMvc rethrows it wrapped, hence the root-cause
        // check instead of a status assertion.
        assertThatThrownBy(() -> postNotify(CALLBACK.formatted("311", "1002", "lost", ID_CARD),
                "YB8eNKVVX9ZHwdFWrh5drzYpSm8nX3odqVtTHeu1gEU=")).hasRootCauseInstanceOf(FeignException.class);
    }

    @Test
    void notifyAddsNothingForWrongSignOtherEventOrUncachedRoom() throws Exception {
        redisTemplate.opsForValue().set("video:VIDEO_1002", "MZ002");
        // Deleting room 1003 ensures it has no cached outpatient, even if Redis holds one from an
        // earlier run.
        redisTemplate.delete("video:VIDEO_1003");
        // These three are dropped in turn: a bad Sign, event type 309 instead of 311, and a room
        // with no cached outpatient.
        postNotify(CALLBACK.formatted("311", "1002", "t1", ID_CARD), "wrong");
        postNotify(CALLBACK.formatted("309", "1002", "t1", ID_CARD), "LVV0Ir4tE8qudgSXhZvYzkHwmKXtmwGYO/VrDz6emAM=");
        postNotify(CALLBACK.formatted("311", "1003", "t1", ID_CARD), "BiYV9iUiLZlbsUIfEIoD4InGUMdDwLn76O/3k0ScvMw=");
        // a good callback last: only it arrives
        postNotify(CALLBACK.formatted("311", "1002", "t1", ID_CARD), "+xWlRihnRPFYURATouhh0S4BLUdFuV5NzJbIxqbLfzw=");
        assertThat(calls.poll(5, TimeUnit.SECONDS)).isEqualTo(added("t1", "0"));
        // A one-second wait that finds nothing shows the three earlier callbacks sent no request
        // at all.
        assertThat(calls.poll(1, TimeUnit.SECONDS)).isNull();
    }

    private void postNotify(String body, String sign) throws Exception {
        // Every callback, whether dropped or forwarded, must be answered with data.code "0".
        mockMvc.perform(post("/outInterrogationVideo/notify").header("Sign", sign).header("SdkAppId", "1")
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.data.code").value("0"));
    }

    private static String added(String taskId, String videoType) {
        // Builds the exact line the server records for an add call, so the match depends on the
        // JSON keys arriving in the DTO's field order.
        return "/outInterrogationVideo/addOutInterrogationVideo 1 {\"outpatientNo\":\"MZ002\",\"taskId\":\"" + taskId
                + "\",\"videoStatus\":\"0\",\"fileId\":\"f\",\"videoUrl\":\"u\",\"videoType\":\"" + videoType + "\"}";
    }
}
