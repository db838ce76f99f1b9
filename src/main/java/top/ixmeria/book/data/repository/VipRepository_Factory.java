/*
 * Creates VipRepository objects for Dagger; get() resolves the VipService provider at call time
 * and forwards it to newInstance, which runs the constructor.
 */
package top.ixmeria.book.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.api.VipService;

public final class VipRepository_Factory implements Factory<VipRepository> {
  /**
   * Kept as a Provider so resolution is put off until get() is invoked.
   */
  private final Provider<VipService> vipServiceProvider;

  public VipRepository_Factory(Provider<VipService> vipServiceProvider) {
    this.vipServiceProvider = vipServiceProvider;
  }

  @Override
  public VipRepository get() {
    return newInstance(vipServiceProvider.get());
  }

  public static VipRepository_Factory create(Provider<VipService> vipServiceProvider) {
    return new VipRepository_Factory(vipServiceProvider);
  }

  public static VipRepository newInstance(VipService vipService) {
    return new VipRepository(vipService);
  }
}
