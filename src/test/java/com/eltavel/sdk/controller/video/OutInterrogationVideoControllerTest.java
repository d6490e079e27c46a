package com.eltavel.sdk.controller.video;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class OutInterrogationVideoControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    @Test
    void redisVideoCachesOutpatientNoOfRoom() throws Exception {
        mockMvc.perform(post("/outInterrogationVideo/redisVideo").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"roomId\":\"1001\",\"outpatientNo\":\"MZ001\"}"))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(redisTemplate.opsForValue().get("video:VIDEO_1001")).isEqualTo("MZ001");
        assertThat(redisTemplate.getExpire("video:VIDEO_1001")).isBetween(1L, 600L);
    }
}
