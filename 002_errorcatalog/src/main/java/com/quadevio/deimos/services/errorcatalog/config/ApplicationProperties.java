/*
 * Exposes configurable names and default values for the error catalog, and each falls back to the
 * literal after the colon when its property is absent. Lombok generates the accessors, and refresh
 * scope rebuilds the bean when configuration is refreshed.
 */
package com.quadevio.deimos.services.errorcatalog.config;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@Configuration
@RefreshScope
@Data
public class ApplicationProperties {
  
  /**
   * The default equals the cache name that the service annotations spell out literally, so
   * overriding this property does not rename those caches.
   */
  @Value("${application.quadevio.error-catalog.provider-error.map-name:error-catalog-provider-error}")
  private String providerMapName;
  
  @Value("${application.quadevio.error-catalog.provider-error.default.error-type:GENERAL}")
  private String providerDefaultErrorType;
  
  @Value("${application.quadevio.error-catalog.provider-error.default.error-type-code:TECHNICAL}")
  private String providerDefaultErrorTypeCode;
  
  @Value("${application.quadevio.error-catalog.provider-error.default.description:Sin descripcion}")
  private String providerDefaultDescription;
  
  @Value("${application.quadevio.error-catalog.system-error.map-name:error-catalog-system-error}")
  private String systemMapName;
  
  @Value("${application.quadevio.error-catalog.system-error.default.error-code:TL9999}")
  private String systemDefaultErrorCode;
}
