// Stand-in for the missing platform: the base bean of the securities kept in a security master.
package com.melranex.master.security;

import java.util.Map;

import org.joda.beans.Bean;
import org.joda.beans.BeanBuilder;
import org.joda.beans.JodaBeanUtils;
import org.joda.beans.MetaBean;
import org.joda.beans.MetaProperty;
import org.joda.beans.impl.direct.DirectBean;
import org.joda.beans.impl.direct.DirectBeanBuilder;
import org.joda.beans.impl.direct.DirectMetaBean;
import org.joda.beans.impl.direct.DirectMetaProperty;
import org.joda.beans.impl.direct.DirectMetaPropertyMap;

import com.melranex.core.security.Security;
import com.melranex.id.ExternalIdBundle;
import com.melranex.id.UniqueId;

/**
 * A mutable security bean with unique id, name, type and external ids. Subclasses either extend {@link Meta}
 * (full Joda style) or register a {@link FieldBean} meta-bean; equality, hash code and text are over all
 * properties of the bean's meta-bean.
 */
public class ManageableSecurity extends DirectBean implements Security {

  static {
    JodaBeanUtils.registerMetaBean(Meta.INSTANCE);
  }

  private UniqueId _uniqueId;
  private String _name = "";
  private String _securityType;
  private ExternalIdBundle _externalIdBundle = ExternalIdBundle.of();

  /** For the builder. */
  public ManageableSecurity() {
  }

  /**
   * @param securityType  the security type
   */
  public ManageableSecurity(String securityType) {
    _securityType = securityType;
  }

  /**
   * This stub looks the meta-bean up by the runtime class, so a subclass that registers a
   * FieldBean meta-bean gets it without overriding this method. A Joda-generated bean instead
   * returns its own Meta.INSTANCE, and each subclass overrides the method.
   */
  @Override
  public MetaBean metaBean() {
    return JodaBeanUtils.metaBean(getClass());
  }

  @Override
  public UniqueId getUniqueId() {
    return _uniqueId;
  }

  public void setUniqueId(UniqueId uniqueId) {
    _uniqueId = uniqueId;
  }

  @Override
  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  @Override
  public String getSecurityType() {
    return _securityType;
  }

  public void setSecurityType(String securityType) {
    _securityType = securityType;
  }

  @Override
  public ExternalIdBundle getExternalIdBundle() {
    return _externalIdBundle;
  }

  public void setExternalIdBundle(ExternalIdBundle externalIdBundle) {
    _externalIdBundle = externalIdBundle;
  }

  @Override
  public ManageableSecurity clone() {
    return JodaBeanUtils.cloneAlways(this);
  }

  @Override
  public boolean equals(Object obj) {
    return FieldBean.equal(this, obj);
  }

  @Override
  public int hashCode() {
    return FieldBean.hash(this);
  }

  /**
   * In this stub the text comes from JodaBeanUtils.propertiesToString over every meta-bean
   * property. Unlike Joda-generated beans, toString() here never calls toString(StringBuilder), so
   * overriding that method does not change the text.
   */
  @Override
  public String toString() {
    return JodaBeanUtils.propertiesToString(this, getClass().getSimpleName());
  }

  /**
   * Appends the properties of this class, each followed by ", ".
   *
   * @param buf  the buffer
   */
  protected void toString(StringBuilder buf) {
    buf.append("uniqueId=").append(_uniqueId).append(", name=").append(_name).append(", securityType=")
        .append(_securityType).append(", externalIdBundle=").append(_externalIdBundle).append(", ");
  }

  /** The meta-bean of {@code ManageableSecurity}. */
  public static class Meta extends DirectMetaBean {
    static final Meta INSTANCE = new Meta();

    private final MetaProperty<UniqueId> _uniqueId =
        DirectMetaProperty.ofReadWrite(this, "uniqueId", ManageableSecurity.class, UniqueId.class);
    private final MetaProperty<String> _name = DirectMetaProperty.ofReadWrite(this, "name", ManageableSecurity.class, String.class);
    private final MetaProperty<String> _securityType =
        DirectMetaProperty.ofReadWrite(this, "securityType", ManageableSecurity.class, String.class);
    private final MetaProperty<ExternalIdBundle> _externalIdBundle =
        DirectMetaProperty.ofReadWrite(this, "externalIdBundle", ManageableSecurity.class, ExternalIdBundle.class);
    private final Map<String, MetaProperty<?>> _metaPropertyMap$ =
        new DirectMetaPropertyMap(this, null, "uniqueId", "name", "securityType", "externalIdBundle");

    protected Meta() {
    }

    @Override
    protected MetaProperty<?> metaPropertyGet(String propertyName) {
      switch (propertyName) {
        case "uniqueId":
          return _uniqueId;
        case "name":
          return _name;
        case "securityType":
          return _securityType;
        case "externalIdBundle":
          return _externalIdBundle;
        default:
          return super.metaPropertyGet(propertyName);
      }
    }

    @Override
    public BeanBuilder<? extends ManageableSecurity> builder() {
      return new DirectBeanBuilder<>(new ManageableSecurity());
    }

    @Override
    public Class<? extends ManageableSecurity> beanType() {
      return ManageableSecurity.class;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _metaPropertyMap$;
    }

    @Override
    protected Object propertyGet(Bean bean, String propertyName, boolean quiet) {
      ManageableSecurity security = (ManageableSecurity) bean;
      switch (propertyName) {
        case "uniqueId":
          return security.getUniqueId();
        case "name":
          return security.getName();
        case "securityType":
          return security.getSecurityType();
        case "externalIdBundle":
          return security.getExternalIdBundle();
        default:
          return super.propertyGet(bean, propertyName, quiet);
      }
    }

    @Override
    protected void propertySet(Bean bean, String propertyName, Object newValue, boolean quiet) {
      ManageableSecurity security = (ManageableSecurity) bean;
      switch (propertyName) {
        case "uniqueId":
          security.setUniqueId((UniqueId) newValue);
          return;
        case "name":
          security.setName((String) newValue);
          return;
        case "securityType":
          security.setSecurityType((String) newValue);
          return;
        case "externalIdBundle":
          security.setExternalIdBundle((ExternalIdBundle) newValue);
          return;
        default:
          super.propertySet(bean, propertyName, newValue, quiet);
      }
    }
  }
}
