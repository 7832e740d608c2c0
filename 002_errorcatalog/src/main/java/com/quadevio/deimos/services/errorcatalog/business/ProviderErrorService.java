/*
 * Declares the provider-error lookups: every entry with a given code, the single entry for a code
 * and service pair, the whole list, and a cache-clearing hook.
 */
package com.quadevio.deimos.services.errorcatalog.business;

import com.quadevio.deimos.services.errorcatalog.model.api.ProviderErrorDto;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface ProviderErrorService {
  void evictAllElements();
  Flux<ProviderErrorDto> findProviderErrorByCode(String providerErrorCode);

  Mono<ProviderErrorDto> findProviderErrorByCodeAndService(String providerErrorCode,
      String providerServiceCode);
  
  Flux<ProviderErrorDto> findAllProviderErrors();
}
