/*
 * Carries one provider error record: the provider's error and service codes, a description, the
 * linked system error code and an optional type classification. Lombok's Data supplies accessors,
 * equals and hashCode over all six fields. Jackson omits null fields when writing and skips
 * unknown properties when reading.
 */
package com.quadevio.deimos.services.errorcatalog.model.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Because of NON_NULL, a record with errorTypeCode and errorType unset is written with only the
 * other four fields.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@ApiModel(value = "ProviderError", description = "Objeto del proveedor de errores.")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProviderErrorDto implements Serializable {

    /**
     * These NotNull constraints apply only when something validates the object; the controllers
     * that return it do not.
     */
    @NotNull
    @ApiModelProperty(value = "Codigo del error del proveedor", example = "MB0004", required = true)
    private String providerErrorCode;

    @NotNull
    @ApiModelProperty(value = "Codigo del componente del error", example = "MB.CardInqV2", required = true)
    private String providerServiceCode;

    @NotNull
    @ApiModelProperty(value = "Descripcion del error", required = true)
    private String description;

    @NotNull
    @ApiModelProperty(value = "Vinculacion al codigo de error de sistema", example = "TL0007", required = true)
    private String errorCode;

    /**
     * Optional, unlike the four constrained fields above; a null value is left out of the JSON.
     */
    @ApiModelProperty(value = "Tipificacion de Error", example = "GENERAL")
    private String errorTypeCode;

    @ApiModelProperty(value = "Tipo de Error clasificado", example = "FUNCTIONAL")
    private String errorType;
}
