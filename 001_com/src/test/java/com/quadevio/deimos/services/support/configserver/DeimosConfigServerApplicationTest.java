/*
 * Starts the config server on a random port against a throwaway local Git repository, with the
 * in-memory test binder standing in for the broker. The static setup creates and commits that
 * repository before the context starts, then points the git URI at it. Tests read
 * error-catalog/default over HTTP to check basic auth and the paths left open. They also check
 * that new commits appear only after a RefreshGitWorkspaceEvent arrives on springCloudBus, and
 * that /monitor and /encrypt accept POSTs without a CSRF token.
 */
package com.quadevio.deimos.services.support.configserver;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.stream.binder.test.InputDestination;
import org.springframework.cloud.stream.binder.test.TestChannelBinderConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Empty search-paths serves files from the repository root. The refresh rate of 3600 seconds keeps
 * the server from fetching on its own during a run, so only the bus event can bring in new
 * commits. Rabbit health is off because no broker runs, and encrypt.key gives /encrypt a key to
 * use.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.cloud.config.server.git.search-paths=",
        "spring.cloud.config.server.git.refresh-rate=3600",
        "management.health.rabbit.enabled=false",
        "encrypt.key=clave-de-prueba"})
@Import(TestChannelBinderConfiguration.class)
class DeimosConfigServerApplicationTest {

    // Static because the static property-source method creates it and commit() writes into it
    // afterwards.
    private static File origin;

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private InputDestination bus;

    // Runs before the context is built, so the server's first clone already finds one commit with
    // both files.
    @DynamicPropertySource
    static void gitOrigin(DynamicPropertyRegistry registry) throws Exception {
        origin = Files.createTempDirectory("origin").toFile();
        // The initial branch must be main because the plain-text request below uses main as its
        // label.
        Git.init().setDirectory(origin).setInitialBranch("main").call().close();
        new File(origin, "messages-2.0").mkdir();
        Files.writeString(new File(origin, "messages-2.0/hola.txt").toPath(), "hola mundo");
        commit("version: uno");
        // Registered as a supplier, so the path is read when Spring resolves the property.
        registry.add("spring.cloud.config.server.git.uri", origin::getAbsolutePath);
    }

    // Rewrites error-catalog.yml as "origen: git" plus the given line and stages the whole tree.
    // Each commit therefore changes only the version key that the tests look for.
    private static void commit(String content) throws Exception {
        Files.writeString(new File(origin, "error-catalog.yml").toPath(), "origen: git\n" + content);
        try (Git git = Git.open(origin)) {
            git.add().addFilepattern(".").call();
            git.commit().setMessage(content).call();
        }
    }

    // Returns the raw JSON environment for application error-catalog and profile default, with
    // basic auth added.
    private String servedVersion() {
        return restTemplate.withBasicAuth("deimos", "deimos")
                .getForObject("/error-catalog/default", String.class);
    }

    @Test
    void servesCommittedFileWithCredentials() {
        assertThat(servedVersion()).contains("\"origen\":\"git\"");
    }

    // Requests with no credentials and with a wrong password both get 401. Health and the
    // plain-text resource under main/messages-2.0 are served without credentials.
    @Test
    void asksForCredentialsExceptOnActuatorAndMessages() {
        assertThat(restTemplate.getForEntity("/error-catalog/default", String.class).getStatusCode())
                .isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(restTemplate.withBasicAuth("deimos", "otra").getForEntity("/error-catalog/default", String.class)
                .getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(restTemplate.getForEntity("/actuator/health", String.class).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        assertThat(restTemplate.getForObject("/application/default/main/messages-2.0/hola.txt", String.class))
                .isEqualTo("hola mundo");
    }

    // The first read makes the server clone. The commit of "dos" stays unseen until the bus
    // notice, and the later commit of "tres" is unseen again, so each notice triggers one fetch
    // and does not turn on polling.
    @Test
    void fetchesOnlyAfterBusNotice() throws Exception {
        servedVersion();
        commit("version: dos");
        assertThat(servedVersion()).doesNotContain("dos");

        // The contentType header lets the binder read the JSON payload as an event.
        // destinationService "**" addresses every instance.
        bus.send(MessageBuilder.withPayload(("{\"type\":\"RefreshGitWorkspaceEvent\",\"originService\":\"other:0:1\","
                + "\"destinationService\":\"**\",\"id\":\"5a3c2b1e-0000-4000-8000-000000000001\"}").getBytes())
                .setHeader("contentType", "application/json").build(), "springCloudBus");
        assertThat(servedVersion()).contains("\"version\":\"dos\"");

        commit("version: tres");
        assertThat(servedVersion()).contains("\"version\":\"dos\"");
    }

    @Test
    void monitorAndEncryptAnswerWithoutCsrfToken() {
        // The monitor takes the changed file as the path form field and is expected to name
        // error-catalog in its reply.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("path", "error-catalog.yml");
        ResponseEntity<String> monitor = restTemplate.withBasicAuth("deimos", "deimos")
                .postForEntity("/monitor", form, String.class);
        assertThat(monitor.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(monitor.getBody()).contains("error-catalog");

        ResponseEntity<String> encrypt = restTemplate.withBasicAuth("deimos", "deimos")
                .postForEntity("/encrypt", "secreto", String.class);
        assertThat(encrypt.getStatusCode()).isEqualTo(HttpStatus.OK);
        // The ciphertext must be non-blank and must not contain the plaintext.
        assertThat(encrypt.getBody()).isNotBlank().doesNotContain("secreto");
    }
}
