package com.syvitia.base.httplib;

public final class R {
}
