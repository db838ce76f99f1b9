/*
 * Builds ProtocolRepository instances for Dagger from one ProtocolService provider: create()
 * stores the provider, and each get() resolves it and constructs a repository via newInstance.
 */
package top.ixmeria.book.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.api.ProtocolService;

public final class ProtocolRepository_Factory implements Factory<ProtocolRepository> {
  private final Provider<ProtocolService> protocolServiceProvider;

  public ProtocolRepository_Factory(Provider<ProtocolService> protocolServiceProvider) {
    this.protocolServiceProvider = protocolServiceProvider;
  }

  @Override
  public ProtocolRepository get() {
    return newInstance(protocolServiceProvider.get());
  }

  public static ProtocolRepository_Factory create(
      Provider<ProtocolService> protocolServiceProvider) {
    return new ProtocolRepository_Factory(protocolServiceProvider);
  }

  /**
   * Static entry point that skips the provider lookup, for callers that already hold a
   * ProtocolService.
   */
  public static ProtocolRepository newInstance(ProtocolService protocolService) {
    return new ProtocolRepository(protocolService);
  }
}
