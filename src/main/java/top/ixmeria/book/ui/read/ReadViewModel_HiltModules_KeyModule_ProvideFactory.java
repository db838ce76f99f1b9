/*
 * Wraps KeyModule.provide() for ReadViewModel as a Dagger Factory of Boolean, so get() and the
 * static provide() both return true.
 */
package top.ixmeria.book.ui.read;

import dagger.internal.Factory;

public final class ReadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReadViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class loads on the first create() call, so the single shared INSTANCE is created
   * lazily and thread-safely by JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final ReadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
