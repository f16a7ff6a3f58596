package com.syrobex.viewer.iacustom;

import com.zerog.ia.api.pub.CustomError;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Localhost TCP helpers. A refused connection is read as the application not running.
 */
public class TcpCommandUtil
{
	/**
	 * 
	 * @param inAppName
	 * @param inAppPort
	 * @param inCommand
	 * @param inCustomError
	 * @return Returns true if the command was sent successfully
	 */
	public static boolean sendCommand(String inAppName, int inAppPort, String inCommand, CustomError inCustomError)
	{
		Socket socket = null;
		PrintWriter printWriter = null;
		try
		{
			//Open socket to the application
			SocketAddress theSocketAddressToDicomService = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), inAppPort);
			
			System.out.println("Trying to connect to existing" + inAppName + "...");
	        socket = new Socket(((InetSocketAddress)theSocketAddressToDicomService).getHostName(), ((InetSocketAddress)theSocketAddressToDicomService).getPort());
	        System.out.println("Connected to a " + inAppName + " @ localhost:127.0.0.1, port " + inAppPort);
	
	        //Send the command to the application
	        printWriter = new PrintWriter(socket.getOutputStream());
	        System.out.println("Sending " + inCommand + " to " + inAppName);
	        // println adds a line separator after the command. close in finally flushes it before
	        // the socket closes.
	        printWriter.println(inCommand);
		}
		catch(java.net.ConnectException ex)
		{
			String errorMessage = inAppName + " is not running: " + ex.getMessage();
			System.out.println(errorMessage);
			
			//Return false
			return false;
        }
        catch (IOException ex)
        {
        	String errorMessage = "Unable to send " + inCommand + " to " + inAppName + ": " + ex.getMessage();
            System.err.println(errorMessage);
        	int theErrorCode = 97;
        	inCustomError.appendError(errorMessage, theErrorCode);
        	ex.printStackTrace();
        	
        	return false;
        }
		finally
		{
			try
			{
				if (printWriter != null)
				{
					printWriter.close();
				}
				if (socket != null)
				{
					socket.close();
				}
			}
			catch (IOException ioEx)
			{
				System.err.println("Unable to close socket: " + ioEx.getMessage());
				ioEx.printStackTrace();
			}
		}
		
		//Return true
		return true;
	}

	/**
	 * Waits up to 20 secs for a socket to disappear, if the socket is still known to have
	 * been able to connect after 20 secs it was not cleanly uninstalled.
	 * @return Returns true if the application was cleanly removed
	 */
	public static boolean waitForSocketShutdown(String inAppName, int inAppPort, CustomError inCustomError)
	{
		//Try to connect a long time using a while loop, if the service is not there it
		//will throw a ConnectException eventually. If this does not happen in x seconds
		//print an error message.
		int timeToWaitInSeconds = 20;	
		int i = 0;
		while (i < timeToWaitInSeconds)
		{
			Socket socket = null;
			try
			{
				//Open socket to the application
				SocketAddress theSocketAddressToDicomService = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), inAppPort);
		        // A successful connect means the app is still listening. The socket is closed at
		        // once and the loop tries again.
		        socket = new Socket(((InetSocketAddress)theSocketAddressToDicomService).getHostName(), ((InetSocketAddress)theSocketAddressToDicomService).getPort());
			}
			catch(ConnectException ex)
			{
				//This is the expected behaviour
				System.out.println(inAppName + " has shutdown and closed the socket at port " + inAppPort);
				return true;
			}
	        catch (IOException ex)
	        {
				String errorMessage = "IOException trying to connect: " + ex.getMessage();
				System.err.println(errorMessage);
				int theErrorCode = 97;
				// Other IOExceptions are logged, but they count as still running, so polling
				// continues.
				inCustomError.appendError(errorMessage, theErrorCode);
				ex.printStackTrace();
	        }
			finally
			{
				try
				{
					if (socket != null)
					{
						socket.close();
					}
				}
				catch (IOException ioEx)
				{
					//Do nothing
				}
			}
			try
			{
		        System.out.println("Sleep 1 sec for " + inAppName + " to shutdown...");
		        Thread.sleep(1000);
			}
	        catch (InterruptedException ex)
	        {
	        	//Do nothing
	        }
			i++;
		}

		//We'll reach this point if the entire loop completed, which means the socket was
		//still available after x seconds.
		String errorMessage = "Timeout while waiting for " + inAppName + " to shutdown and close the socket at port " + inAppPort;
    	System.err.println(errorMessage);
		int theErrorCode = 97;
		inCustomError.appendError(errorMessage, theErrorCode);
		
		return false;
	}
}
