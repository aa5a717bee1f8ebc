package com.valvivio.custom.Bean;

/**
 * 商品信息; ZBMyApplication only holds an instance.
 */
public class MyProductBean {
}
