/*
 * Maps error codes to system errors held in SystemErrorConfig. findSystemErrorWithDetail first
 * tries a direct system code. It then looks for a provider entry that matches both error and
 * service codes, then one that matches the error code alone, and returns the system error whose
 * code that provider entry names. Each private step builds a cold Mono and subscribes it once just
 * to log, so the lists are scanned again when the caller subscribes. The bean is refresh scoped,
 * so reloaded configuration yields a new instance.
 */
package com.quadevio.deimos.services.errorcatalog.business.impl;

import com.quadevio.deimos.services.errorcatalog.business.SystemErrorService;
import com.quadevio.deimos.services.errorcatalog.config.ProviderErrorConfig;
import com.quadevio.deimos.services.errorcatalog.config.SystemErrorConfig;
import com.quadevio.deimos.services.errorcatalog.model.api.ProviderErrorDto;
import com.quadevio.deimos.services.errorcatalog.model.api.SystemErrorDto;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
@RefreshScope
public class SystemErrorServiceImpl implements SystemErrorService {

  private static final Logger log = LoggerFactory.getLogger(SystemErrorServiceImpl.class);
  
  @Autowired
  private SystemErrorConfig systemErrorConfig;
  
  @Autowired
  private ProviderErrorConfig providerErrorConfig;

  @Override
  @CacheEvict(value={"error-catalog-system-error","error-catalog-provider-error"}, allEntries=true)
  public void evictAllElements() {
    //clear cache only
  }
  
  @Override
  @Cacheable(value="error-catalog-system-error")
  public Mono<SystemErrorDto> findErrorByCode(String errorCode) {
    // Returns the first entry whose code equals errorCode. A null errorCode throws once subscribed
    // against a non-empty list.
    return Flux.fromIterable(systemErrorConfig.getSystemErrorList())
        .filter(system -> errorCode.equals(system.getErrorCode())).take(1).singleOrEmpty();
  }
  
  @Override
  @Cacheable(value="error-catalog-system-error")
  public Flux<SystemErrorDto> findAllErrors(){
    return Flux.fromIterable(systemErrorConfig.getSystemErrorList());
  }

  @Cacheable(value="error-catalog-system-error")
  private Mono<SystemErrorDto> findByProviderErrorCode(String providerErrorCode){
    // A blank code makes the filter reject every entry, which gives an empty Mono instead of a
    // match.
    Mono<ProviderErrorDto> provider = Flux.fromIterable(providerErrorConfig.getProviderErrorList())
        .filter(prov -> !StringUtils.isBlank(providerErrorCode)
        && prov.getProviderErrorCode().equals(providerErrorCode)).take(1).singleOrEmpty();
    
    provider.subscribe(result -> log.info("Provider -> {} ",result));
    
    // zipWith emits only when both sides emit, so a missing provider entry means an empty result;
    // otherwise the system entry carrying the provider's errorCode is chosen. Example: a provider
    // entry P01 whose errorCode is TL0001 yields the system entry TL0001.
    Mono<SystemErrorDto> system = Flux.fromIterable(systemErrorConfig.getSystemErrorList())
        .collectList().zipWith(provider).flatMap(tuple -> {
          List<SystemErrorDto> sysList = tuple.getT1();
          ProviderErrorDto prov = tuple.getT2();
          // A linear scan in which the first system entry with a matching code wins. Mono.empty()
          // follows when the provider names a code that is absent from the list.
          for (SystemErrorDto sysDTO : sysList) {
            if (sysDTO.getErrorCode().equals(prov.getErrorCode())) {
              return Mono.just(sysDTO);
            }
          }
          return Mono.empty();
        });
    system.subscribe(result -> log.info("System -> {}.",result));
    return system;
  }
  
  @Cacheable(value="error-catalog-system-error")
  private Mono<SystemErrorDto> findByProviderErrorCodeServices(String providerErrorCode,String providerServiceCode){
    // Both codes must be non-blank and match the same entry, so the service code picks one entry
    // out of a provider code that several services share.
    Mono<ProviderErrorDto> provider = Flux.fromIterable(providerErrorConfig.getProviderErrorList())
        .filter(prov -> !StringUtils.isBlank(providerErrorCode) && !StringUtils.isBlank(providerServiceCode)
            && prov.getProviderErrorCode().equals(providerErrorCode)
            && prov.getProviderServiceCode().equals(providerServiceCode)).take(1).singleOrEmpty();
    
    provider.subscribe(result -> log.info("Provider -> {} ",result));
    
    Mono<SystemErrorDto> system = Flux.fromIterable(systemErrorConfig.getSystemErrorList())
        .collectList().zipWith(provider).flatMap(tuple -> {
          List<SystemErrorDto> sysList = tuple.getT1();
          ProviderErrorDto prov = tuple.getT2();
          for (SystemErrorDto sysDTO : sysList) {
            if (sysDTO.getErrorCode().equals(prov.getErrorCode())) {
              return Mono.just(sysDTO);
            }
          }
          return Mono.empty();
        });
    system.subscribe(result -> log.info("System -> {}.",result));
    return system;
  }
  
  @Cacheable(value="error-catalog-system-error")
  private Mono<SystemErrorDto> findBySystemErrorCode(String systemErrorCode){
    // A blank code rejects every entry, so callers that pass only provider codes fall through to
    // the provider-based steps.
    Mono<SystemErrorDto> system = Flux.fromIterable(systemErrorConfig.getSystemErrorList())
        .filter(sys -> !StringUtils.isBlank(systemErrorCode) && sys.getErrorCode().equals(systemErrorCode))
        .take(1).singleOrEmpty();
    system.subscribe(result -> log.info("System -> {}.",result));
    return system;
  }
  
  @Override
  @Cacheable(value="error-catalog-system-error")
  public Mono<SystemErrorDto> findSystemErrorWithDetail(String systemErrorCode, String providerErrorCode,
      String providerServiceCode, boolean saveIfNotExist) {
    // switchIfEmpty takes its arguments eagerly, so both fallback Monos are built on every call,
    // along with their logging subscriptions, even when the direct system code matches.
    return findBySystemErrorCode(systemErrorCode)
        .switchIfEmpty(findByProviderErrorCodeServices(providerErrorCode, providerServiceCode))
        .switchIfEmpty(findByProviderErrorCode(providerErrorCode));
  }
}
