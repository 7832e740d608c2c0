/*
 * Binds the provider-error list from the root-level providerErrorList key, since there is no
 * prefix, and rebinds it on refresh. The empty list from the constructor means lookups stream
 * nothing instead of failing when the key is absent, and @EnableCaching turns on the cache
 * annotations the services use.
 */
package com.quadevio.deimos.services.errorcatalog.config;

import com.quadevio.deimos.services.errorcatalog.model.api.ProviderErrorDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@RefreshScope
@EnableCaching
@Configuration
@ConfigurationProperties
public class ProviderErrorConfig {

  private List<ProviderErrorDto> providerErrorList;
  
  public ProviderErrorConfig() {
    providerErrorList = new ArrayList<>();
  }

  public List<ProviderErrorDto> getProviderErrorList() {
    return providerErrorList;
  }

  public void setProviderErrorList(List<ProviderErrorDto> providerErrorList) {
    this.providerErrorList = providerErrorList;
  }
}
