/*
 * Receives a loaded user list on success, or an error text on failure.
 */
package com.lanletix.tinyhour.model;

import com.lanletix.tinyhour.model.entity.UserEntity;

import java.util.List;

public interface IFetchUser {
    public void onReceiveUserSuccess(List<UserEntity> userEntities);
    public void onReceiveUserError(String errorInfo);
}
