/*
 * Pairs a video room number with its outpatient number, which the service caches so that recording
 * callbacks for that room can resolve the outpatient.
 */
package com.eltavel.sdk.entity.im;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 问诊视频房间缓存入参dto
 */
@Data
public class InterrogationVideoRedisDto {

    @ApiModelProperty(value = "房间号")
    private String roomId;

    @ApiModelProperty(value = "门诊号")
    private String outpatientNo;
}
