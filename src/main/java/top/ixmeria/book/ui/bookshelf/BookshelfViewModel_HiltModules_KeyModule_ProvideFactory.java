/*
 * Dagger factory for the boolean entry from BookshelfViewModel_HiltModules.KeyModule. It holds no
 * state, so create() hands out one shared instance.
 */
package top.ixmeria.book.ui.bookshelf;

import dagger.internal.Factory;

public final class BookshelfViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BookshelfViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BookshelfViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class puts off creating INSTANCE until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final BookshelfViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookshelfViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
