package com.evvenor.app;

public final class R {}
