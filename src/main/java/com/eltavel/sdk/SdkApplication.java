/*
 * Starts the Spring Boot application and enables Feign client scanning, so annotated interfaces
 * such as OutpatientServiceFeign are built as HTTP clients.
 */
package com.eltavel.sdk;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnableFeignClients
public class SdkApplication {

    public static void main(String[] args) {
        SpringApplication.run(SdkApplication.class, args);
    }
}
