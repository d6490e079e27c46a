/*
 * Declares the HTTP client for the outpatient service, whose base URL comes from the
 * outpatient-service.url property. Both calls POST the DTO as JSON and pass the tenant in a
 * tenantId header. A non-2xx answer surfaces as a FeignException, not as a ResponseData.
 */
package com.eltavel.sdk.feign.sys;

import com.eltavel.sdk.entity.im.OutInterrogationVideoDto;
import com.eltavel.sdk.util.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * 门诊服务
 */
@FeignClient(name = "outpatient-service", url = "${outpatient-service.url}")
public interface OutpatientServiceFeign {

    @PostMapping("/outInterrogationVideo/queryVideoList")
    ResponseData queryVideoList(@RequestBody OutInterrogationVideoDto dto, @RequestHeader("tenantId") Integer tenantId);

    @PostMapping("/outInterrogationVideo/addOutInterrogationVideo")
    ResponseData addOutInterrogationVideo(@RequestBody OutInterrogationVideoDto dto, @RequestHeader("tenantId") Integer tenantId);
}
