package MelnoRa;

/**
 * Stand-in for an NTLM message engine: holds its settings only. The JDK does NTLM itself
 * (java.net.Authenticator with HttpURLConnection).
 */
class NtlmEngine {
    private boolean usePlatformApi;
    private boolean sendWorkstation = true;
    private String workstation = "";
    private boolean noLmResponseNtlmV1;

    NtlmEngine(boolean usePlatformApi) {
        this.usePlatformApi = usePlatformApi;
    }

    public void setUsePlatformApi(boolean usePlatformApi) {
        this.usePlatformApi = usePlatformApi;
    }

    public void setWorkstationMode(boolean sendWorkstation) {
        this.sendWorkstation = sendWorkstation;
    }

    public String getWorkstation() {
        return workstation;
    }

    public void setWorkstation(String workstation) {
        this.workstation = workstation;
    }

    public boolean isNoLmResponseNtlmV1() {
        return noLmResponseNtlmV1;
    }

    public void setNoLmResponseNtlmV1(boolean noLmResponseNtlmV1) {
        this.noLmResponseNtlmV1 = noLmResponseNtlmV1;
    }
}
