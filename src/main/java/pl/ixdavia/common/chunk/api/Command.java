package pl.ixdavia.common.chunk.api;

import java.io.IOException;
import java.net.MalformedURLException;

import pl.ixdavia.common.http.HttpException;
import pl.zallavan.api.ServiceException;

/**
 * Unit of work whose execute() may fail on URL building, I/O, HTTP, interruption or the service layer.
 */
public interface Command {
    void execute() throws MalformedURLException, HttpException, ServiceException, IOException, InterruptedException;
}
