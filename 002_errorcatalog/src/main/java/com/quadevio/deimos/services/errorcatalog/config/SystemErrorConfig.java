/*
 * Holds the system-error list bound from the root-level systemErrorList key and rebuilt on
 * configuration refresh. Starting from an empty list means lookups simply find nothing when no
 * entries are configured, and the setter replaces the whole list reference.
 */
package com.quadevio.deimos.services.errorcatalog.config;

import com.quadevio.deimos.services.errorcatalog.model.api.SystemErrorDto;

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
public class SystemErrorConfig {

  private List<SystemErrorDto> systemErrorList;
  
  public SystemErrorConfig() {
    systemErrorList = new ArrayList<>();
  }

  public List<SystemErrorDto> getSystemErrorList() {
    return systemErrorList;
  }

  public void setSystemErrorList(List<SystemErrorDto> systemErrorList) {
    this.systemErrorList = systemErrorList;
  }
}
