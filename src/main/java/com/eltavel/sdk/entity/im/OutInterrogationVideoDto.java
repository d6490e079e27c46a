/*
 * Holds one recorded consultation video. It is sent to the outpatient service to add a record and,
 * with only outpatientNo set, to query records. All fields are strings, including the status and
 * type codes.
 */
package com.eltavel.sdk.entity.im;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 门诊问诊视频dto
 */
@Data
public class OutInterrogationVideoDto {

    @ApiModelProperty(value = "门诊号")
    private String outpatientNo;

    @ApiModelProperty(value = "录制任务id")
    private String taskId;

    @ApiModelProperty(value = "视频状态")
    private String videoStatus;

    @ApiModelProperty(value = "点播文件id")
    private String fileId;

    @ApiModelProperty(value = "视频地址")
    private String videoUrl;

    @ApiModelProperty(value = "视频类型 0：用户id为身份证号 1：其他")
    private String videoType;
}
