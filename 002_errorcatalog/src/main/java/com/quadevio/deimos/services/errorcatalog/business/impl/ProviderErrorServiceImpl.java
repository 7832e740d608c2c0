/*
 * Answers provider-error queries by streaming the list bound in ProviderErrorConfig and filtering
 * it. All three lookups use one cache name, so evictAllElements clears every cached result here,
 * and so does the system service's eviction of that same name.
 */
package com.quadevio.deimos.services.errorcatalog.business.impl;

import com.quadevio.deimos.services.errorcatalog.business.ProviderErrorService;
import com.quadevio.deimos.services.errorcatalog.config.ProviderErrorConfig;
import com.quadevio.deimos.services.errorcatalog.model.api.ProviderErrorDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ProviderErrorServiceImpl implements ProviderErrorService {

  private static final Logger log = LoggerFactory.getLogger(ProviderErrorServiceImpl.class);
  
  @Autowired
  private ProviderErrorConfig providerErrorConfig;
  
  @Override
  @CacheEvict(value="error-catalog-provider-error", allEntries=true)
  public void evictAllElements() {
    //clear cache
  }
  
  @Override
  @Cacheable(value="error-catalog-provider-error")
  public Flux<ProviderErrorDto> findProviderErrorByCode(String providerErrorCode) {
    // Several entries may share a code, one per service, so this emits them all. A null code
    // throws NullPointerException only once the Flux is subscribed against a non-empty list.
    return Flux.fromIterable(providerErrorConfig.getProviderErrorList()).filter(provider ->
          providerErrorCode.equals(provider.getProviderErrorCode()));
  }

  @Override
  @Cacheable(value="error-catalog-provider-error")
  public Mono<ProviderErrorDto> findProviderErrorByCodeAndService(String providerErrorCode,
      String providerServiceCode) {
    // The filter calls equals on the stored codes. An entry with a null error code, or a matching
    // one with a null service code, makes the stream fail, while null arguments just match
    // nothing. take(1) keeps the first match when entries repeat.
    return Flux.fromIterable(providerErrorConfig.getProviderErrorList())
            .filter(provider -> provider.getProviderErrorCode().equals(providerErrorCode)
                && provider.getProviderServiceCode().equals(providerServiceCode)).take(1)
        .singleOrEmpty();
  }

  @Override
  @Cacheable(value="error-catalog-provider-error")
  public Flux<ProviderErrorDto> findAllProviderErrors() {
    log.info("Call to findAllProviderErrors -> {}",providerErrorConfig.getProviderErrorList());
    return Flux.fromIterable(providerErrorConfig.getProviderErrorList());
  }
}
