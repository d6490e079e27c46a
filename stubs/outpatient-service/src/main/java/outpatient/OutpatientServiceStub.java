package outpatient;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the outpatient service, which can't be had here. It answers only the two calls that the
 * service's OutpatientServiceFeign makes: it keeps the video records added to it in memory, by tenant,
 * and lists those of an outpatient number.
 */
@SpringBootApplication
@RestController
@RequestMapping("/outInterrogationVideo")
public class OutpatientServiceStub {

    private record Video(String tenantId, Map<String, Object> record) {
    }

    private final List<Video> videos = new CopyOnWriteArrayList<>();

    public static void main(String[] args) {
        SpringApplication app = new SpringApplication(OutpatientServiceStub.class);
        app.setDefaultProperties(Map.of("server.address", "127.0.0.1", "server.port", "8081"));
        app.run(args);
    }

    @PostMapping("/addOutInterrogationVideo")
    public Map<String, Object> add(@RequestBody Map<String, Object> record, @RequestHeader("tenantId") String tenantId) {
        videos.add(new Video(tenantId, record));
        return success(record);
    }

    @PostMapping("/queryVideoList")
    public Map<String, Object> queryVideoList(@RequestBody Map<String, Object> query, @RequestHeader("tenantId") String tenantId) {
        return success(videos.stream()
                .filter(video -> video.tenantId().equals(tenantId))
                .map(Video::record)
                .filter(record -> Objects.equals(record.get("outpatientNo"), query.get("outpatientNo")))
                .toList());
    }

    private static Map<String, Object> success(Object data) {
        return Map.of("code", 200, "msg", "success", "data", data);
    }
}
