/*
 * Supplies AuthRepository objects to Dagger: get() resolves an AuthService and a Json from the
 * held providers and builds a new repository through newInstance. Other code can also call
 * newInstance directly with arguments it already holds.
 */
package top.ixmeria.book.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import top.ixmeria.book.data.api.AuthService;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  /**
   * Held as a provider so the service is not resolved until get() runs.
   */
  private final Provider<AuthService> authServiceProvider;

  private final Provider<Json> jsonProvider;

  public AuthRepository_Factory(Provider<AuthService> authServiceProvider,
      Provider<Json> jsonProvider) {
    this.authServiceProvider = authServiceProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(authServiceProvider.get(), jsonProvider.get());
  }

  public static AuthRepository_Factory create(Provider<AuthService> authServiceProvider,
      Provider<Json> jsonProvider) {
    return new AuthRepository_Factory(authServiceProvider, jsonProvider);
  }

  public static AuthRepository newInstance(AuthService authService, Json json) {
    return new AuthRepository(authService, json);
  }
}
