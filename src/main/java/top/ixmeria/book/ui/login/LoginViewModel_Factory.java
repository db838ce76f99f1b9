/*
 * Supplies LoginViewModel instances to the Dagger graph. It holds a Provider for the auth
 * repository and one for the user manager. get() draws a value from each and forwards them in that
 * order to newInstance, which runs the LoginViewModel constructor.
 */
package top.ixmeria.book.ui.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.AuthRepository;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public LoginViewModel get() {
    // A new LoginViewModel is built on every call and nothing is cached here. Any sharing of the
    // repository or user manager rests on their own bindings.
    return newInstance(authRepositoryProvider.get(), userManagerProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, userManagerProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository,
      UserManager userManager) {
    return new LoginViewModel(authRepository, userManager);
  }
}
