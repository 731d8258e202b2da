package MelnoRa;

import java.io.File;
import java.io.InputStream;

public class FileUploadOperation extends HubspotPropertyWriter implements ActionRequest {
   @Override
   public void execute(ConfigContext request) throws ActionException {
      this.c(request);
      String fileLocation = request.getValue("fileLocation");
      String encodedData = request.getValue("encodedFileData");
      InputStream content = (InputStream)request.getObject("stream:content");
      String fileName = request.getValue("fileName");
      byte[] data = null;
      if (!StringUtil.H(fileLocation)) {
         this.q.b("diskio", "UploadFile");
      }

      if (StringUtil.H(request.getValue("access"))
         || StringUtil.H(fileLocation) && StringUtil.H(encodedData) && content == null) {
         throw new ActionException("500", "FileLocation or EncodedFileData/Content and FileName, along with the Access level attribute are required when uploading a file.");
      }

      if (StringUtil.H(fileLocation)) {
         if (StringUtil.H(fileName)) {
            throw new ActionException("500", "FileName is required when setting EncodedFileData or Content.");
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

      this.y = EndpointBuilder.baseUrl(true, false) + (StringUtil.j(this.q.b(), "HubSpotv3") ? "/files/v3/files" : "/filemanager/api/v3/files/upload");
      request.a("opsettings", this.t);
      this.D = new RestApiRequest(request);
      this.D.a(null, this.y);
      this.addFileParts(this.D.a, data, fileName, request);

      try {
         String response = this.D.b("upload");
         this.parseFileId(response);
      } catch (ActionException e) {
         request.addValue("Success", "false");
         request.addValue("Reason", StringUtil.a(e));
      }

      request.endRow();
   }

   private void addFileParts(HttpRequest httpRequest, byte[] data, String fileName, ConfigContext request) throws ActionException {
      String folderId = request.getValue("uploadfolderid");
      String folderPath = request.getValue("uploadfolderpath");
      String charsetHunch = request.getValue("charsethunch");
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

   private String buildOptions(ConfigContext request) throws ActionException {
      JsonBuilder json = new JsonBuilder();
      json.a(true);
      json.a("/json/access", request.getValue("access"));
      json.a("/json/overwrite", request.getValue("overwrite").toLowerCase());
      if (!StringUtil.H(request.getValue("timetolive"))) {
         json.a("/json/ttl", request.getValue("timetolive"));
      }

      if (!StringUtil.H(request.getValue("duplicatevalidationstrategy"))) {
         json.a("/json/duplicateValidationStrategy", request.getValue("duplicatevalidationstrategy"));
      }

      if (!StringUtil.H(request.getValue("duplicatevalidationscope"))) {
         json.a("/json/duplicateValidationScope", request.getValue("duplicatevalidationscope"));
      }

      return json.toString();
   }

   private void parseFileId(String response) throws ActionException {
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
   public String getName() {
      return null;
   }
}
