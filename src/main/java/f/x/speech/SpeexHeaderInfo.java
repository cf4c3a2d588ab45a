/*
 * Holds the sample rate, channel count and frame size passed to and from the native header
 * functions; only the frame size can change after construction.
 */
package f.x.speech;

public class SpeexHeaderInfo
{
	public SpeexHeaderInfo(int nRate, int nChannels, int nFrameSize)
	{
		m_nRate = nRate;
		m_nChannels = nChannels;
		m_nFrameSize = nFrameSize;
	}

	private int m_nRate;
	private int m_nChannels;

	public int getRate()
	{
		return m_nRate;
	}

	public int getChannels()
	{
		return m_nChannels;
	}

	public void setFrameSize(int frameSize) {
		this.m_nFrameSize = frameSize;
	}

	public int getFrameSize() {
		return m_nFrameSize;
	}

	private int m_nFrameSize;
}
