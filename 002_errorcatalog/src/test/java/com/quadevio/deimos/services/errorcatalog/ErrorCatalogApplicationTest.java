/*
 * Starts the error-catalog service on a random port with the test profile and Spring Cloud Config
 * disabled, so the catalog comes from local test properties. The tests drive its HTTP API through
 * WebTestClient and pin that fixture: two system errors and three provider errors, with MB5168
 * present under two services. Unknown codes answer 404, with an empty body for single lookups and
 * [] for the provider-code list. The last test shows that a changed catalog is served only after
 * evict-memory, not after an actuator refresh alone.
 */
package com.quadevio.deimos.services.errorcatalog;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.reactive.server.WebTestClient;

@ActiveProfiles("test")
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.cloud.config.enabled=false")
class ErrorCatalogApplicationTest {

  @Autowired
  private WebTestClient client;

  @Autowired
  private ConfigurableEnvironment environment;

  /**
   * Returns the exchanged response so each test can chain its own expectations.
   */
  private WebTestClient.ResponseSpec get(String uri) {
    return client.get().uri(uri).exchange();
  }

  @Test
  void listsAllSystemErrors() {
    get("/system-error").expectStatus().isOk()
        .expectBody().jsonPath("$.length()").isEqualTo(2).jsonPath("$[1].errorCode").isEqualTo("TL0010");
  }

  @Test
  void findsSystemErrorByCode() {
    get("/system-error/TL0007").expectStatus().isOk()
        .expectBody().jsonPath("$.description").isEqualTo("Error generico");
    get("/system-error/TL9999").expectStatus().isNotFound().expectBody().isEmpty();
  }

  /**
   * With systemErrorCode, or with MB5168 plus MB.CardInqV2, the answer is TL0010. An unknown
   * service such as MB.Otro still answers 200, here with TL0007. A blank provider code, or an
   * unknown code without a service, gives 404, and leaving out providerErrorCode gives 400.
   */
  @Test
  void findsSystemErrorBySystemThenProviderWithServiceThenProviderAlone() {
    get("/system-error/by-provider/?systemErrorCode=TL0010&providerErrorCode=MB5168&providerServiceCode=MB.ProdSvcInqV1")
        .expectStatus().isOk().expectBody().jsonPath("$.errorCode").isEqualTo("TL0010");
    get("/system-error/by-provider/?providerErrorCode=MB5168&providerServiceCode=MB.CardInqV2&saveIfNotExist=no")
        .expectStatus().isOk().expectBody().jsonPath("$.errorCode").isEqualTo("TL0010");
    get("/system-error/by-provider/?providerErrorCode=MB5168&providerServiceCode=MB.Otro")
        .expectStatus().isOk().expectBody().jsonPath("$.errorCode").isEqualTo("TL0007");
    get("/system-error/by-provider/?providerErrorCode= &providerServiceCode=MB.CardInqV2")
        .expectStatus().isNotFound().expectBody().isEmpty();
    get("/system-error/by-provider/?systemErrorCode=TL0010&providerServiceCode=MB.CardInqV2").expectStatus().isBadRequest();
    get("/system-error/by-provider/?providerErrorCode=MB0000").expectStatus().isNotFound().expectBody().isEmpty();
  }

  @Test
  void listsAllProviderErrors() {
    get("/provider-error").expectStatus().isOk().expectBody().jsonPath("$.length()").isEqualTo(3);
  }

  @Test
  void findsProviderErrorsByCode() {
    get("/provider-error/MB5168").expectStatus().isOk()
        .expectBody().jsonPath("$.length()").isEqualTo(2).jsonPath("$[1].description").isEqualTo("Tarjeta bloqueada");
    get("/provider-error/MB0000").expectStatus().isNotFound().expectBody().json("[]");
  }

  @Test
  void findsProviderErrorByCodeAndService() {
    get("/provider-error/?providerErrorCode=MB5168&providerServiceCode=MB.CardInqV2").expectStatus().isOk()
        .expectBody().jsonPath("$.description").isEqualTo("Tarjeta bloqueada");
    get("/provider-error/?providerErrorCode=MB0004&providerServiceCode=MB.ProdSvcInqV1")
        .expectStatus().isNotFound().expectBody().isEmpty();
  }

  /**
   * The context is marked dirty because this test changes the environment and the cached catalog
   * for later tests.
   */
  @Test
  @DirtiesContext
  void servesRefreshedCatalogAfterEvictMemory() {
    get("/system-error/TL0099").expectStatus().isNotFound();
    get("/provider-error/MB9999").expectStatus().isNotFound();
    // addFirst gives these keys precedence over the test profile. Because the new lists hold only
    // index 0, binding replaces each whole list, which is why TL0007 and MB0004 later disappear.
    environment.getPropertySources().addFirst(new MapPropertySource("catalogo-nuevo", Map.of(
        "systemErrorList[0].errorCode", "TL0099", "systemErrorList[0].description", "Error nuevo",
        "providerErrorList[0].providerErrorCode", "MB9999", "providerErrorList[0].providerServiceCode", "MB.Nuevo",
        "providerErrorList[0].errorCode", "TL0099")));

    // The refresh succeeds, but lookups still reflect the old catalog, so the service keeps
    // serving its in-memory copy.
    client.post().uri("/actuator/refresh").exchange().expectStatus().isOk();
    get("/system-error/TL0099").expectStatus().isNotFound();
    get("/provider-error/MB9999").expectStatus().isNotFound();

    // Eviction answers 204. Only after it does the service serve the rebound lists, with TL0099
    // and MB9999 found and the old entries gone.
    client.post().uri("/system-error/evict-memory").exchange().expectStatus().isNoContent();
    get("/system-error/TL0007").expectStatus().isNotFound();
    get("/system-error/TL0099").expectStatus().isOk().expectBody().jsonPath("$.description").isEqualTo("Error nuevo");
    get("/provider-error/MB0004").expectStatus().isNotFound();
    get("/provider-error/MB9999").expectStatus().isOk().expectBody().jsonPath("$[0].errorCode").isEqualTo("TL0099");
  }
}
