/*
 * Supplies ReadViewModel instances to the Dagger graph. The constructor keeps a Provider for the
 * book repository and one for the user manager. get() takes a value from each and passes both to
 * newInstance, which calls the ReadViewModel constructor.
 */
package top.ixmeria.book.ui.read;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.BookRepository;

public final class ReadViewModel_Factory implements Factory<ReadViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public ReadViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public ReadViewModel get() {
    // Both providers are queried on each call, so the repository and user manager a ReadViewModel
    // receives depend on how those providers are bound.
    return newInstance(bookRepositoryProvider.get(), userManagerProvider.get());
  }

  public static ReadViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    return new ReadViewModel_Factory(bookRepositoryProvider, userManagerProvider);
  }

  public static ReadViewModel newInstance(BookRepository bookRepository, UserManager userManager) {
    return new ReadViewModel(bookRepository, userManager);
  }
}
