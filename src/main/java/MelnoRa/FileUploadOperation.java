package MelnoRa;

import java.io.File;
import java.io.InputStream;

public class FileUploadOperation extends HubspotPropertyWriter implements Executable {
   @Override
   public void execute(Request request) throws ApiException {
      this.c(request);
      String fileLocation = request.c("fileLocation");
      String encodedData = request.c("encodedFileData");
      InputStream content = (InputStream)request.f("stream:content");
      String fileName = request.c("fileName");
      byte[] data = null;
      if (!StringUtil.H(fileLocation)) {
         this.q.b("diskio", "UploadFile");
      }

      if (StringUtil.H(request.c("access"))
         || StringUtil.H(fileLocation) && StringUtil.H(encodedData) && content == null) {
         throw new ApiException("500", "FileLocation or EncodedFileData/Content and FileName, along with the Access level attribute are required when uploading a file.");
      }

      if (StringUtil.H(fileLocation)) {
         if (StringUtil.H(fileName)) {
            throw new ApiException("500", "FileName is required when setting EncodedFileData or Content.");
         }

         if (!StringUtil.H(encodedData)) {
            data = StringUtil.Y(encodedData);
         } else {
            data = StringUtil.a(content);
         }
      } else {
         if (StringUtil.H(fileName)) {
            File file = new File(fileLocation);
            fileName = file.getName();
         }

         data = FileReader.b(request, fileLocation, 2);
      }

      this.y = EndpointBuilder.a(true, false) + (StringUtil.j(this.q.b(), "HubSpotv3") ? "/files/v3/files" : "/filemanager/api/v3/files/upload");
      request.a("opsettings", this.t);
      this.D = new RestApiRequest(request);
      this.D.a(null, this.y);
      this.addFileParts(this.D.a, data, fileName, request);

      try {
         String response = this.D.b("upload");
         this.parseFileId(response);
      } catch (ApiException e) {
         request.b("Success", "false");
         request.b("Reason", StringUtil.a(e));
      }

      request.f();
   }

   private void addFileParts(HttpRequest httpRequest, byte[] data, String fileName, Request request) throws ApiException {
      String folderId = request.c("uploadfolderid");
      String folderPath = request.c("uploadfolderpath");
      String charsetHunch = request.c("charsethunch");
      if (!StringUtil.H(folderId)) {
         httpRequest.a("folderId", folderId);
      } else if (!StringUtil.H(folderPath)) {
         httpRequest.a("folderPath", folderPath);
      }

      if (!StringUtil.H(charsetHunch)) {
         httpRequest.a("charsetHunch", charsetHunch);
      }

      httpRequest.a("options", this.buildOptions(request));
      httpRequest.a("file", fileName, data);
   }

   private String buildOptions(Request request) throws ApiException {
      JsonBuilder json = new JsonBuilder();
      json.a(true);
      json.a("/json/access", request.c("access"));
      json.a("/json/overwrite", request.c("overwrite").toLowerCase());
      if (!StringUtil.H(request.c("timetolive"))) {
         json.a("/json/ttl", request.c("timetolive"));
      }

      if (!StringUtil.H(request.c("duplicatevalidationstrategy"))) {
         json.a("/json/duplicateValidationStrategy", request.c("duplicatevalidationstrategy"));
      }

      if (!StringUtil.H(request.c("duplicatevalidationscope"))) {
         json.a("/json/duplicateValidationScope", request.c("duplicatevalidationscope"));
      }

      return json.toString();
   }

   private void parseFileId(String response) throws ApiException {
      String path = StringUtil.j("HubSpotV3", this.q.b()) ? "/json/id" : "/json/objects/[1]/id";
      JsonReader reader = new JsonReader();
      reader.f(response);
      reader.j();
      reader.h(path);
      String fileId = reader.h();
      fileId = StringUtil.i(fileId, true);
      this.p.b("FileId", fileId);
      this.p.b("Success", !StringUtil.H(fileId) + "");
   }

   @Override
   public String getEndpoint() {
      return null;
   }
}
