package com.lanletix.tinyhour.model.entity;

/**
 * The reply to the upload-token request; getData() is the upload token.
 */
public class TokenEntity extends BaseEntity {
}
