/*
 * Supplies HomeViewModel instances to the Dagger graph. The constructor keeps one Provider for the
 * book repository and one for the user manager. get() asks each provider for a value and passes
 * both to newInstance, which calls the HomeViewModel constructor.
 */
package top.ixmeria.book.ui.home;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.BookRepository;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public HomeViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Both providers are asked again on every call. Whether two view models share a repository or
    // user manager therefore depends only on how those providers are bound.
    return newInstance(bookRepositoryProvider.get(), userManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    return new HomeViewModel_Factory(bookRepositoryProvider, userManagerProvider);
  }

  public static HomeViewModel newInstance(BookRepository bookRepository,
      UserManager userManager) {
    return new HomeViewModel(bookRepository, userManager);
  }
}
