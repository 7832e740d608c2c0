/*
 * Holds the query parameters of the system-error detail lookup, bound by field name through the
 * setters that Lombok's Data generates and read by the controller through its getters. Only
 * providerErrorCode is constrained; the other fields may stay null.
 */
package com.quadevio.deimos.services.errorcatalog.model.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiParam;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
@ApiModel(description = "Parametros de entrada")
@JsonIgnoreProperties(ignoreUnknown = true)
public class FindSystemWithDetailQueryParam {
    @ApiParam(value = "Codigo del sistema", name = "systemErrorCode", example = "MB5168", type = "query")
    private String systemErrorCode;

    /**
     * When the object is validated, NotEmpty rejects both a missing value and an empty string.
     */
    @NotEmpty
    @ApiParam(value = "Codigo del proveedor", required = true, name = "providerErrorCode",type = "query", example = "MB5168")
    private String providerErrorCode;

    @ApiParam(value = "Codigo del componente", name = "providerServiceCode", type = "query", example = "MB.ProdSvcInqV1")
    private String providerServiceCode;

    /**
     * Kept as text and converted to a boolean by the caller. The allowable values are
     * documentation only, so any other text binds here too.
     */
    @ApiParam(value = "Guardar si no existe",
            name = "saveIfNotExist",
            type = "query",
            allowableValues = "yes,no,true,false,on,off,y,n,t,f")
    private String saveIfNotExist;
}
