/*
 * Wraps KeyModule.provide() for ProtocolViewModel as a Dagger Factory of Boolean, so get() and the
 * static provide() both yield true.
 */
package top.ixmeria.book.ui.protocol;

import dagger.internal.Factory;

public final class ProtocolViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProtocolViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProtocolViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built on the first create() call through JVM class initialization, which keeps
   * this single stateless instance thread-safe.
   */
  private static final class InstanceHolder {
    private static final ProtocolViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProtocolViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
