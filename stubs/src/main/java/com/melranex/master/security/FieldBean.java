// Stand-in for the missing platform: the bean plumbing shared by the security, leg and trade stand-ins.
package com.melranex.master.security;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.beans.Bean;
import org.joda.beans.BeanBuilder;
import org.joda.beans.JodaBeanUtils;
import org.joda.beans.MetaBean;
import org.joda.beans.MetaProperty;
import org.joda.beans.Property;
import org.joda.beans.PropertyStyle;
import org.joda.beans.impl.BasicBeanBuilder;
import org.joda.beans.impl.BasicMetaBean;
import org.joda.beans.impl.BasicMetaProperty;

/**
 * A Joda bean whose properties are its instance fields, own and inherited ({@code _rate} is property {@code rate}).
 * Equality, hash code and text are over the property values; {@code JodaBeanUtils.cloneAlways} copies it deeply.
 * Each concrete bean class registers its meta-bean with {@code static { FieldBean.register(X.class); }} and has a
 * no-argument constructor (any visibility) that the builder uses.
 */
public abstract class FieldBean implements Bean {

  /**
   * Registers the meta-bean of a concrete bean class, so that serialization finds it.
   *
   * @param type  the bean class
   */
  public static void register(Class<? extends Bean> type) {
    JodaBeanUtils.registerMetaBean(new Meta(type));
  }

  /**
   * Value equality of a bean: same class and equal property values.
   *
   * @param bean  the bean
   * @param obj  the other object
   * @return true if equal
   */
  public static boolean equal(Bean bean, Object obj) {
    if (bean == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != bean.getClass()) {
      return false;
    }
    for (MetaProperty<?> property : bean.metaBean().metaPropertyIterable()) {
      if (!JodaBeanUtils.equal(property.get(bean), property.get((Bean) obj))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Hash code of a bean over its property values.
   *
   * @param bean  the bean
   * @return the hash code
   */
  public static int hash(Bean bean) {
    int hash = bean.getClass().hashCode();
    for (MetaProperty<?> property : bean.metaBean().metaPropertyIterable()) {
      hash = hash * 31 + JodaBeanUtils.hashCode(property.get(bean));
    }
    return hash;
  }

  @Override
  public MetaBean metaBean() {
    return JodaBeanUtils.metaBean(getClass());
  }

  @Override
  public <R> Property<R> property(String propertyName) {
    return metaBean().<R>metaProperty(propertyName).createProperty(this);
  }

  @Override
  public Set<String> propertyNames() {
    return metaBean().metaPropertyMap().keySet();
  }

  @Override
  public boolean equals(Object obj) {
    return equal(this, obj);
  }

  @Override
  public int hashCode() {
    return hash(this);
  }

  @Override
  public String toString() {
    return JodaBeanUtils.propertiesToString(this, getClass().getSimpleName());
  }

  /** The meta-bean over the instance fields of a bean class. */
  static final class Meta extends BasicMetaBean {
    private final Class<? extends Bean> _type;
    private final Map<String, MetaProperty<?>> _properties;

    Meta(Class<? extends Bean> type) {
      _type = type;
      Map<String, MetaProperty<?>> properties = new LinkedHashMap<>();
      List<Class<?>> classes = new ArrayList<>();
      for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
        classes.add(0, cls);
      }
      for (Class<?> cls : classes) {
        for (Field field : cls.getDeclaredFields()) {
          if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic()) {
            field.setAccessible(true);
            FieldProperty property = new FieldProperty(this, field);
            properties.put(property.name(), property);
          }
        }
      }
      _properties = Collections.unmodifiableMap(properties);
    }

    @Override
    public BeanBuilder<? extends Bean> builder() {
      try {
        Constructor<? extends Bean> constructor = _type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return new BasicBeanBuilder<>(constructor.newInstance());
      } catch (ReflectiveOperationException ex) {
        throw new IllegalStateException("Cannot create " + _type.getName(), ex);
      }
    }

    @Override
    public Class<? extends Bean> beanType() {
      return _type;
    }

    @Override
    public Map<String, MetaProperty<?>> metaPropertyMap() {
      return _properties;
    }
  }

  /** A property read and written through its field. */
  static final class FieldProperty extends BasicMetaProperty<Object> {
    private final MetaBean _metaBean;
    private final Field _field;

    FieldProperty(MetaBean metaBean, Field field) {
      super(field.getName().startsWith("_") ? field.getName().substring(1) : field.getName());
      _metaBean = metaBean;
      _field = field;
    }

    @Override
    public MetaBean metaBean() {
      return _metaBean;
    }

    @Override
    public Class<?> declaringType() {
      return _field.getDeclaringClass();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Object> propertyType() {
      return (Class<Object>) _field.getType();
    }

    @Override
    public Type propertyGenericType() {
      return _field.getGenericType();
    }

    @Override
    public PropertyStyle style() {
      return PropertyStyle.READ_WRITE;
    }

    @Override
    public List<Annotation> annotations() {
      return Arrays.asList(_field.getAnnotations());
    }

    @Override
    public Object get(Bean bean) {
      try {
        return _field.get(bean);
      } catch (IllegalAccessException ex) {
        throw new IllegalStateException(ex);
      }
    }

    @Override
    public void set(Bean bean, Object value) {
      try {
        _field.set(bean, value);
      } catch (IllegalAccessException ex) {
        throw new IllegalStateException(ex);
      }
    }
  }
}
