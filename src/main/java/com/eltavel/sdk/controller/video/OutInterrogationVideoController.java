/*
 * Links video-call rooms to outpatient numbers and records the recordings that a callback reports
 * for those rooms. redisVideo caches roomId to outpatientNo in Redis for 600 seconds. notify
 * relies on that entry, looking up the same "video:VIDEO_" key and ignoring rooms with no cached
 * number, so the cache call must come before the callback arrives. notify checks an HMAC-SHA256
 * signature of the raw body with getResultSign, filters by event type, reads the nested EventInfo,
 * Payload and TencentVod JSON, and passes a DTO to the outpatient service, which queryVideoList
 * also calls directly.
 */
package com.eltavel.sdk.controller.video;

import cn.hutool.core.util.IdcardUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.eltavel.sdk.entity.im.InterrogationVideoRedisDto;
import com.eltavel.sdk.entity.im.OutInterrogationVideoDto;
import com.eltavel.sdk.feign.sys.OutpatientServiceFeign;
import com.eltavel.sdk.util.ResponseData;

import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outInterrogationVideo")
public class OutInterrogationVideoController {

    private final static Logger log = LoggerFactory.getLogger(OutInterrogationVideoController.class);

    /**
     * Shared by redisVideo and notify only through the "video:VIDEO_" + roomId key format, which
     * both must build the same way.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private OutpatientServiceFeign outpatientServiceFeign;

    @ApiOperation("redis缓存")
    @PostMapping(value = "/redisVideo")
    public ResponseData redisVideo(@RequestBody InterrogationVideoRedisDto dto) {
        // The 600-second expiry bounds how long callbacks for this room are accepted; a callback
        // after ten minutes finds no entry and is skipped.
        redisTemplate.opsForValue().set("video:VIDEO_" + dto.getRoomId(), dto.getOutpatientNo(), 600, TimeUnit.SECONDS);
        return ResponseData.success();
    }

    @ApiOperation(value = "根据门诊号查询视频列表", httpMethod = "POST", notes = "根据门诊号查询视频列表")
    @PostMapping(value = "/queryVideoList")
    public ResponseData queryVideoList(@RequestBody OutInterrogationVideoDto dto) {
        return outpatientServiceFeign.queryVideoList(dto, 1);
    }

    @PostMapping("/notify")
    public ResponseData notify(@RequestHeader("Sign") String sign, @RequestHeader("SdkAppId") String sdkAppId, @RequestBody String body) {
        log.info("问诊视频回调参数----body请求体：{},签名sign:{},账号sdkAppId:{}", body, sign, sdkAppId);

        // Every path that does not throw returns this same code "0" reply, including a failed
        // signature check and skipped events.
        JSONObject returnJson = new JSONObject();
        returnJson.putOpt("code", "0");
        try {

            //签名校验
            String resultSign = getResultSign("YOUR_CALLBACK_KEY", body);
            log.info("getResultSign:{}", resultSign);
            // Exact string comparison, so the Sign header must carry the same Base64 text that
            // getResultSign produces.
            if (!resultSign.equals(sign)) {
                log.info("问诊视频签名校验失败!");
                return ResponseData.success(returnJson);
            }

            JSONObject jsonObject = JSONUtil.parseObj(body);
            String EventType = jsonObject.getStr("EventType");
            // 仅处理以下回调事件类型
            Set<String> eventTypes = new HashSet<>(Arrays.asList("312", "311", "310"));
            if (!eventTypes.contains(EventType)) {
                return ResponseData.success(returnJson);
            }

            String EventInfo = jsonObject.getStr("EventInfo");
            // An empty EventInfo skips to the final return with the same reply.
            if (!StringUtils.isEmpty(EventInfo)) {
                JSONObject eventInfoJson = JSONUtil.parseObj(EventInfo);
                String RoomId = eventInfoJson.getStr("RoomId");
                String taskId = eventInfoJson.getStr("TaskId");
                Object cachedOutpatientNo = redisTemplate.opsForValue().get("video:VIDEO_" + RoomId);
                // A missing or expired key becomes "", so the single empty check below covers both
                // cases.
                String outpatientNo = cachedOutpatientNo == null ? "" : cachedOutpatientNo.toString();

                //如果未找到房间对应的门诊流水号,则视为不是问诊视频房间,跳过
                if (StringUtils.isEmpty(outpatientNo)) {
                    return ResponseData.success(returnJson);
                }

                JSONObject PayloadJson = JSONUtil.parseObj(eventInfoJson.getStr("Payload"));
                String status = PayloadJson.getStr("Status");
                JSONObject TencentVodJson = JSONUtil.parseObj(PayloadJson.getStr("TencentVod"));
                String userId = TencentVodJson.getStr("UserId");
                String fileId = TencentVodJson.getStr("FileId");// 点播文件id
                String videoUrl = TencentVodJson.getStr("VideoUrl");
                //赋值
                OutInterrogationVideoDto outInterrogationVideoDto = new OutInterrogationVideoDto();
                outInterrogationVideoDto.setOutpatientNo(outpatientNo);
                outInterrogationVideoDto.setTaskId(taskId);
                outInterrogationVideoDto.setVideoStatus(status);
                outInterrogationVideoDto.setFileId(fileId);
                outInterrogationVideoDto.setVideoUrl(videoUrl);
                // Video type is "0" when UserId passes Hutool's ID-card number check, otherwise
                // "1".
                outInterrogationVideoDto.setVideoType(IdcardUtil.isValidCard(userId) ? "0" : "1");
                log.info("问诊视频新增参数,{}", JSONUtil.toJsonStr(outInterrogationVideoDto));
                //新增视频数据
                CompletableFuture.runAsync(() -> {
                    outpatientServiceFeign.addOutInterrogationVideo(outInterrogationVideoDto, 1);
                }).join();
                return ResponseData.success(returnJson);
            }
        } catch (Exception e) {
            // Any parse, crypto or service exception escapes as a RuntimeException instead of the
            // code "0" reply.
            throw new RuntimeException(e);
        }
        return ResponseData.success(returnJson);
    }

    /**
     * The key and body are turned into bytes with the platform default charset. The 32-byte
     * SHA-256 MAC becomes 44 Base64 characters, since ceil(32/3)*4 = 44 with one '=' pad.
     */
    public static String getResultSign(String key,  String body) throws Exception {
        Mac hmacSha256 = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        hmacSha256.init(secret_key);
        byte[] hash = hmacSha256.doFinal(body.getBytes());
        return  Base64.getEncoder().encodeToString(hash);
    }
}
