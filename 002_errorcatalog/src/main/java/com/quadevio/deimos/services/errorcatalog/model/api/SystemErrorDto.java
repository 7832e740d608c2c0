/*
 * Carries a system error across the API as a serializable bean whose accessors, equality and
 * toString come from Lombok. Jackson leaves out null fields when writing and ignores unknown
 * properties when reading. Bean Validation requires the code and description, and checks each
 * provider error in turn.
 */
package com.quadevio.deimos.services.errorcatalog.model.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Error del sistema
 */

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@ApiModel(value = "SystemError", description = "Objeto que define el error del sistema.")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemErrorDto implements Serializable {



	/**
	 * Validation fails when the code is null, but an empty string still passes.
	 */
	@NotNull
	@ApiModelProperty(value = "Codigo del error del sistema", example = "TL0007", required = true)
	private String errorCode;

	@NotNull
	@ApiModelProperty(value = "Descripcion del error", required = true)
	private String description;

	@ApiModelProperty(value = "Codigo literal del error", example = "ERROR_GENERIC")
	private String literalCode;

	@ApiModelProperty(value = "Codigo de la operacion")
	private String operationCode;

	@ApiModelProperty(value = "Tipificacion de Error", example = "GENERAL")
	private String errorTypeCode;

	@ApiModelProperty(value = "Codigo de la aplicacion del error")
	private String applicationCode;

	@ApiModelProperty(value = "Severidad", example = "ERROR")
	private String severityCode;

	/**
	 * NON_EMPTY overrides the class-level NON_NULL, so an empty list is dropped from the JSON as
	 * well as a null one.
	 */
	@Valid
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
	@ApiModelProperty(value = "Lista de errores del proveedor")
	private List<ProviderErrorDto> providerErrors;

}
