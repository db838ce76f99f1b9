/*
 * Supplies VipViewModel instances to Dagger by combining a VIP repository, a book repository and a
 * user manager, taken from providers held since construction. create and get are the usual path;
 * newInstance alone is enough when the three objects are already at hand.
 */
package top.ixmeria.book.ui.vip;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.BookRepository;
import top.ixmeria.book.data.repository.VipRepository;

public final class VipViewModel_Factory implements Factory<VipViewModel> {
  private final Provider<VipRepository> vipRepositoryProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public VipViewModel_Factory(Provider<VipRepository> vipRepositoryProvider,
      Provider<BookRepository> bookRepositoryProvider, Provider<UserManager> userManagerProvider) {
    this.vipRepositoryProvider = vipRepositoryProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public VipViewModel get() {
    // All three providers are queried again on each call, so every get returns a newly constructed
    // view model.
    return newInstance(vipRepositoryProvider.get(), bookRepositoryProvider.get(), userManagerProvider.get());
  }

  /**
   * Wraps the providers without calling them; nothing is resolved until get.
   */
  public static VipViewModel_Factory create(Provider<VipRepository> vipRepositoryProvider,
      Provider<BookRepository> bookRepositoryProvider, Provider<UserManager> userManagerProvider) {
    return new VipViewModel_Factory(vipRepositoryProvider, bookRepositoryProvider, userManagerProvider);
  }

  public static VipViewModel newInstance(VipRepository vipRepository,
      BookRepository bookRepository, UserManager userManager) {
    return new VipViewModel(vipRepository, bookRepository, userManager);
  }
}
