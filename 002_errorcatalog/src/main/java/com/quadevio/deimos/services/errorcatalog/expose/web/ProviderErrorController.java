/*
 * Serves read-only HTTP lookups of provider error records by passing each query to the injected
 * ProviderErrorService and returning its reactive result with added logging, status handling and
 * scheduling. Both lookup endpoints follow one pattern. The service publisher logs when
 * subscribed, an empty result is replaced by a fallback that sets the status to 404 and completes
 * with no body, and subscription moves to the parallel scheduler. The list-all endpoint skips the
 * 404 fallback. The service is the only shared state and is set once through the constructor.
 */
package com.quadevio.deimos.services.errorcatalog.expose.web;

import com.quadevio.deimos.services.errorcatalog.business.ProviderErrorService;
import com.quadevio.deimos.services.errorcatalog.model.api.ProviderErrorDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * The base path comes from the application.deimos.api.path property, which defaults to empty, so
 * without it the routes start at /provider-error.
 */
@RestController
@Api(tags = "Provider-Error")
@RequestMapping("${application.deimos.api.path:}/provider-error")
public class ProviderErrorController {

    private static final Logger log = LoggerFactory.getLogger(ProviderErrorController.class);
    /**
     * Assigned only in the constructor; every handler reads it to obtain its publisher.
     */
    private ProviderErrorService errorService;

    /**
     * Matches one path segment after the base, e.g. GET /provider-error/MB5168, and answers as a
     * JSON array or as streamed JSON depending on the Accept header.
     */
    @GetMapping(
            value = "/{providerErrorCode}",
            produces = {MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", MediaType.APPLICATION_STREAM_JSON_VALUE}
    )
    @ApiOperation(value = "Obtiene una lista de errores de proveedor asociado al codigo de error.",
            response = ProviderErrorDto.class,
            httpMethod = "GET"
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_OK, message = "Obtuvo registros de la base de datos."),
            @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "El cliente envio datos incorrectos."),
            @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND, message = "Error de proveedor no encontrado."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar la busqueda de datos.")
    })
    public Flux<ProviderErrorDto> findError(
            @ApiParam(value = "Codigo del proveedor", required = true, name = "providerErrorCode", example = "MB5168")
            @PathVariable String providerErrorCode,
            ServerHttpResponse response) {
        // The service method runs here on the request thread when the handler is invoked. Only the
        // subscription, and with it the log line and any deferred work inside the returned
        // publisher, moves to the parallel scheduler.
        return errorService.findProviderErrorByCode(providerErrorCode)
                .doOnSubscribe(d -> log.info("Call find provider error by code -> {}.", providerErrorCode))
                .switchIfEmpty(Mono.create(e -> {
                    // Reached only when the service Flux completes without emitting anything.
                    // Setting the status before completing makes WebFlux answer 404 instead of
                    // 200.
                    response.setStatusCode(HttpStatus.NOT_FOUND);
                    // Completing with no value leaves the response body empty while keeping the
                    // Flux type.
                    e.success();
                }))
                .subscribeOn(Schedulers.parallel());

    }

    /**
     * Matches only when both providerErrorCode and providerServiceCode query parameters are
     * present, e.g. /provider-error/?providerErrorCode=MB5168&providerServiceCode=MB.ProdSvcInqV1.
     * The produces value inside ApiOperation affects only the generated API docs.
     */
    @GetMapping(value = "/", params = {"providerErrorCode", "providerServiceCode"})
    @ApiOperation(value = "Obtiene un error del provider por su codigo de error.",
            produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8",
            httpMethod = "GET", response = ProviderErrorDto.class)
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_OK, message = "Obtuvo registros de la base de datos."),
            @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "El cliente envi&oacute; datos incorrectos."),
            @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND, message = "Error de proveedor no encontrado."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar la busqueda de datos.")
    })
    public Mono<ProviderErrorDto> findError(
            @ApiParam(value = "Codigo del proveedor", required = true, name = "providerErrorCode", example = "MB5168")
            @RequestParam String providerErrorCode,
            @ApiParam(value = "Codigo del componente", required = true, name = "providerServiceCode", example = "MB.ProdSvcInqV1")
            @RequestParam String providerServiceCode,
            ServerHttpResponse response) {
        // Unlike the path lookup, this yields at most one record, since the service returns a Mono
        // for the code pair.
        return errorService.findProviderErrorByCodeAndService(providerErrorCode, providerServiceCode)
                .doOnSubscribe(d -> log.info("Calling to find error with provider error -> {} and provider service code -> {}",
                        providerErrorCode,
                        providerServiceCode))
                .switchIfEmpty(Mono.create(e -> {
                    // Same 404 fallback as the path lookup, applied when no record matches both
                    // codes.
                    response.setStatusCode(HttpStatus.NOT_FOUND);
                    e.success();
                }))
                .subscribeOn(Schedulers.parallel());

    }

    /**
     * Mapped to the bare base path with no parameter condition.
     */
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", MediaType.APPLICATION_STREAM_JSON_VALUE})
    @ApiOperation(value = "Obtiene la lista completa de todos los errores del proveedor.",
            response = ProviderErrorDto.class,
            httpMethod = "GET"
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_OK, message = "Obtuvo registros de la base de datos."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar la busqueda de datos.")
    })
    public Flux<ProviderErrorDto> findAll() {
        // There is no empty fallback here, so an empty catalog returns an empty collection with
        // the default success status rather than 404.
        return errorService.findAllProviderErrors()
                .doOnSubscribe(d -> log.info("Call to find all provider errors."))
                .subscribeOn(Schedulers.parallel());
    }


    /**
     * Spring injects the service through this single constructor.
     */
    public ProviderErrorController(ProviderErrorService errorService) {
        this.errorService = errorService;
    }
}
