/*
 * Fills the userManager and bookRepository fields of an existing WXPayEntryActivity from two
 * providers. injectMembers resolves both providers and delegates to the static setters, which can
 * also be called directly with ready-made values.
 */
package top.ixmeria.book.wxapi;

import dagger.MembersInjector;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.BookRepository;

public final class WXPayEntryActivity_MembersInjector implements MembersInjector<WXPayEntryActivity> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  public WXPayEntryActivity_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<BookRepository> bookRepositoryProvider) {
    this.userManagerProvider = userManagerProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
  }

  public static MembersInjector<WXPayEntryActivity> create(
      Provider<UserManager> userManagerProvider,
      Provider<BookRepository> bookRepositoryProvider) {
    return new WXPayEntryActivity_MembersInjector(userManagerProvider, bookRepositoryProvider);
  }

  @Override
  public void injectMembers(WXPayEntryActivity instance) {
    injectUserManager(instance, userManagerProvider.get());
    injectBookRepository(instance, bookRepositoryProvider.get());
  }

  public static void injectUserManager(WXPayEntryActivity instance, UserManager userManager) {
    // Writes the field directly, so it must not be private in the activity.
    instance.userManager = userManager;
  }

  public static void injectBookRepository(WXPayEntryActivity instance,
      BookRepository bookRepository) {
    instance.bookRepository = bookRepository;
  }
}
