package com.renvenix.cms.server.network.model;

/**
 * The base type of every response model. HttpRespParseHandler fills a subclass from the
 * answer's JSON, field by field, by name.
 */
public abstract class HttpResponseData
{
}
