/*
 * Exposes HTTP endpoints over the system error catalog, each a thin wrapper that hands its
 * parameters to the injected SystemErrorService and returns the reactive result. Every lookup logs
 * on subscription, turns an empty result into a 404 with no body, and subscribes on the parallel
 * scheduler. The list-all endpoint returns whatever the service emits. The detail lookup reads its
 * inputs from a validated query-parameter object and converts the save flag from text to a boolean
 * before calling the service. A POST endpoint triggers the service's eviction of all elements and
 * answers 204.
 */
package com.quadevio.deimos.services.errorcatalog.expose.web;

import com.quadevio.deimos.services.errorcatalog.business.SystemErrorService;
import com.quadevio.deimos.services.errorcatalog.model.api.FindSystemWithDetailQueryParam;
import com.quadevio.deimos.services.errorcatalog.model.api.SystemErrorDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * The base path uses the same property as the provider endpoints; when the property is unset it is
 * /system-error.
 */
@RestController
@Api(tags = "System-Error")
@RequestMapping("${application.deimos.api.path:}/system-error")
public class SystemErrorController {
    private static final Logger log = LoggerFactory.getLogger(SystemErrorController.class);
    /**
     * Set once by the constructor and shared by all handlers.
     */
    private SystemErrorService errorService;

    /**
     * Since the Mono carries no value, ResponseStatus makes a successful call answer 204 No
     * Content.
     */
    @PostMapping(value = "/evict-memory")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiOperation(value = "Realiza el desalojo de todos los errores del proveedor.",
            consumes = MediaType.APPLICATION_JSON_VALUE,
            httpMethod = "POST")
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_NO_CONTENT, message = "Se desalojaron todos los registros exitosamente."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar el desalojo de memoria.")
    })
    public Mono<Void> evictAllElements() {
        // fromRunnable defers the eviction until WebFlux subscribes, so it runs once per request.
        // An exception from the service becomes an error signal instead of escaping the handler.
        // Because there is no subscribeOn, it runs on the subscribing thread.
        return Mono.fromRunnable(errorService::evictAllElements);
    }

    /**
     * Matches one path segment such as /system-error/TL0007; unlike the list endpoint, it declares
     * no produces condition.
     */
    @GetMapping(value = "/{errorCode}")
    @ApiOperation(value = "Obtiene un error del sistema por su codigo de error.",
            response = SystemErrorDto.class,
            httpMethod = "GET"
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_OK, message = "Obtuvo registros de la base de datos."),
            @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "El cliente envio datos incorrectos."),
            @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND, message = "No se encontro el registro solicitado."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar la busqueda de datos.")
    })
    public Mono<SystemErrorDto> findByCode(
            @ApiParam(value = "Codigo del proveedor", required = true, name = "errorCode", example = "TL0007", type = "path")
            @PathVariable String errorCode,
            ServerHttpResponse response) {
        // The fallback below runs only when the service Mono completes without a value.
        return errorService.findErrorByCode(errorCode)
                .doOnSubscribe(d -> log.info("Calling to find a system error with -> {}", errorCode))
                .switchIfEmpty(Mono.create(e -> {
                    // Setting the status before the empty completion gives a 404 with no body.
                    response.setStatusCode(HttpStatus.NOT_FOUND);
                    e.success();
                }))
                .subscribeOn(Schedulers.parallel());

    }

    @GetMapping("/by-provider/")
    @ApiOperation(value = "Obtiene un error del sistema basado en el codigo del proveedor asociado.",
            response = SystemErrorDto.class,
            httpMethod = "GET")
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_OK, message = "Se ejecuto la busqueda de forma correcta."),
            @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "El cliente envio datos incorrectos."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar la busqueda de datos.")
    })
    public Mono<SystemErrorDto> findByProviderAndServiceCode(@Valid FindSystemWithDetailQueryParam queryParam, ServerHttpResponse response) {
        // BooleanUtils.toBoolean treats true, yes, on, y and t, in any case, as true; anything
        // else, including no, off and an absent parameter (null), gives false. For example,
        // saveIfNotExist=Yes passes true and an omitted flag passes false. The log line below
        // prints the raw text, not the converted boolean.
        return errorService.findSystemErrorWithDetail(queryParam.getSystemErrorCode(),
                queryParam.getProviderErrorCode(),
                queryParam.getProviderServiceCode(),
                BooleanUtils.toBoolean(queryParam.getSaveIfNotExist()))
                .doOnSubscribe(d -> log.info("Call to find a system error with provider error -> {} and provider service code -> {}, "
                                + "using system error -> {} and saveIfNotExists -> {}",
                        queryParam.getProviderErrorCode(),
                        queryParam.getProviderServiceCode(),
                        queryParam.getSystemErrorCode(),
                        queryParam.getSaveIfNotExist()))
                .switchIfEmpty(Mono.create(e -> {
                    // An empty result from the detail lookup becomes a 404 with no body.
                    response.setStatusCode(HttpStatus.NOT_FOUND);
                    e.success();
                }))
                .subscribeOn(Schedulers.parallel());
    }

    /**
     * Answers as a JSON array or streamed JSON depending on the Accept header.
     */
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", MediaType.APPLICATION_STREAM_JSON_VALUE})
    @ApiOperation(value = "Obtiene la lista completa de todos los errores del sistema.",
            response = SystemErrorDto.class,
            httpMethod = "GET")
    @ApiResponses(value = {
            @ApiResponse(code = HttpServletResponse.SC_OK, message = "Obtuvo registros de la base de datos."),
            @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Error al realizar la busqueda de datos.")
    })
    public Flux<SystemErrorDto> findAll() {
        // There is no empty fallback, so an empty catalog returns an empty collection rather than
        // 404.
        return errorService.findAllErrors()
                .doOnSubscribe(d -> log.info("Call to find all system errors."))
                .subscribeOn(Schedulers.parallel());
    }

    /**
     * Spring injects the service through this single constructor.
     */
    public SystemErrorController(SystemErrorService errorService) {
        this.errorService = errorService;
    }
}
