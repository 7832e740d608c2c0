/*
 * Declares the system-error lookups by code and in full, a cache-clearing hook, and a search that
 * falls back from a system code to provider and service codes.
 */
package com.quadevio.deimos.services.errorcatalog.business;

import com.quadevio.deimos.services.errorcatalog.model.api.SystemErrorDto;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface SystemErrorService {
  void evictAllElements();
  Mono<SystemErrorDto> findErrorByCode(String errorCode);
  Flux<SystemErrorDto> findAllErrors();
  Mono<SystemErrorDto> findSystemErrorWithDetail(String errorCode,String providerErrorCode,String serviceCode,boolean withDetail);

}
