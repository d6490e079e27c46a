/*
 * Holds the input for uploading an electronic prescription: signature and dispensing-pharmacist
 * details, prescription and order identifiers, tenant, the patient's medical-insurance visit and
 * certificate data, diagnosis, source, store and insurance type. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString, so the class has no logic of its own and every
 * field stays null until set.
 */
package com.eltavel.sdk.entity.fastPrescription;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 电子处方上传入参dto
 */
@Data
public class HsPrescriptionUploadDto {

    /**
     * 电子签名编号
     */
    private String signNo;

    /**
     * 开始时间
     */
    private String begntime;

    /**
     * 调配药师id
     */
    private String druggistCode;

    /**
     * 配药药师姓名
     */
    private String druggistName;

    @ApiModelProperty(value = "开方医生签名图片")
    private String kaiFangSignUrl;

    @ApiModelProperty(value = "审方医生签名图片")
    private String shenFangSignUrl;

    /**
     * Stored separately from prescriptionNoList below, and nothing here keeps the single number
     * and the list consistent with each other.
     */
    @ApiModelProperty(value = "处方编号")
    private String prescriptionNo;

    /**
     * A boxed Integer, so an unset tenant reads as null rather than zero.
     */
    @ApiModelProperty(value = "租户id")
    private Integer tenantId;

    /**
     * Left null when unset, so readers must handle null as well as an empty list.
     */
    @ApiModelProperty(value = "订单集合")
    private List<String> orderNoList;

    @ApiModelProperty(value = "处方号集合")
    private List<String> prescriptionNoList;

    /**
     * 医保就诊id
     */
    @ApiModelProperty(value = "医保就诊id")
    private String mdtrtId;
    /**
     * 卡识别码
     */
    @ApiModelProperty(value = "卡识别码")
    private String cardSn;
    /**
     * 参保地医保区划
     */
    @ApiModelProperty(value = "参保地医保区划")
    private String insuplcAdmdvs;
    /**
     * 就诊凭证编号
     */
    @ApiModelProperty(value = "就诊凭证编号")
    private String mdtrtCertNo;
    /**
     * 证件号码
     */
    @ApiModelProperty(value = "证件号码")
    private String certno;
    /**
     * 就诊凭证类型
     */
    @ApiModelProperty(value = "就诊凭证类型")
    private String mdtrtCertType;
    /**
     * 医疗类别
     */
    @ApiModelProperty(value = "医疗类别")
    private String medType;
    /**
     * 门诊号
     */
    @ApiModelProperty(value = "门诊号")
    private String outpatientNo;
    /**
     * 人员证件类型
     */
    @ApiModelProperty(value = "人员证件类型")
    private String psnCertType;
    /**
     * 医保人员编号
     */
    @ApiModelProperty(value = "医保人员编号")
    private String psnNo;
    /**
     * 医保处方编号
     */
    @ApiModelProperty(value = "医保处方编号")
    private String hiRxno;
    /**
     * 诊断编码
     */
    private String diagCode;
    /**
     * 诊断名称
     */
    private String diagName;

    /**
     * Kept as text, so the source codes from the annotation compare as strings such as "2", and
     * nothing here restricts the value to those four codes.
     */
    @ApiModelProperty(value = "来源类型 1：南华  2:极速开方 3：互联网医院 4：云his")
    private String sourceTypes;
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 门店编码
     */
    private String storeCode;
    /**
     * 险种类型
     */
    private String hiFeesetlType;
    /**
     * 险种名称
     */
    private String hiFeesetlName;



}
