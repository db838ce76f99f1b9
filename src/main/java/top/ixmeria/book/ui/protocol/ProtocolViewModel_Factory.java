/*
 * Supplies ProtocolViewModel instances to the Dagger graph using a single Provider of
 * ProtocolRepository. get() draws one repository and passes it to newInstance, which calls the
 * ProtocolViewModel constructor.
 */
package top.ixmeria.book.ui.protocol;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.repository.ProtocolRepository;

public final class ProtocolViewModel_Factory implements Factory<ProtocolViewModel> {
  private final Provider<ProtocolRepository> protocolRepositoryProvider;

  public ProtocolViewModel_Factory(Provider<ProtocolRepository> protocolRepositoryProvider) {
    this.protocolRepositoryProvider = protocolRepositoryProvider;
  }

  @Override
  public ProtocolViewModel get() {
    // The provider is asked again on every call, so each view model gets whatever instance that
    // binding returns.
    return newInstance(protocolRepositoryProvider.get());
  }

  public static ProtocolViewModel_Factory create(
      Provider<ProtocolRepository> protocolRepositoryProvider) {
    return new ProtocolViewModel_Factory(protocolRepositoryProvider);
  }

  public static ProtocolViewModel newInstance(ProtocolRepository protocolRepository) {
    return new ProtocolViewModel(protocolRepository);
  }
}
